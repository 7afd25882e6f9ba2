/*
 * Builds the Retrofit clients for the game's REST backend and website once, in a shared instance,
 * and holds some server state other code stores here. The website adapter uses the platform's
 * default trust. The REST handlers trust a store loaded from a bundled PKCS12 resource, falling
 * back to a plain client if that setup throws. Every handler is a Retrofit proxy whose client is
 * wrapped in EmptyBodyPutClient. getAuthentication reads the active account's Basic auth value
 * from AccountManager for callers to pass in the Authorization header.
 */
package se.nornevan.software.trafficbuilder.controlled.rest;

import com.squareup.okhttp.OkHttpClient;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.account2.AccountManager;
import se.nornevan.software.trafficbuilder.controlled.rest.model.Capacity;
import se.nornevan.software.trafficbuilder.controlled.rest.model.ServerData;
import se.nornevan.software.trafficbuilder.controlled.server.ServerConfig;

public class ApiService {

    /**
     * Chosen once at class load from TrafficSettings.DEBUG.
     * The system properties trafficbuilder.rest and trafficbuilder.web, when set, replace both.
     */
    public static final String REST_LOCATION = System.getProperty("trafficbuilder.rest", TrafficSettings.DEBUG ? "https://192.168.1.92:8443/BackEnd/rest" : "https://tl3.studio.example:8443/TL3BackEnd/rest");
    /**
     * Unlike REST_LOCATION, the default here does not depend on DEBUG.
     */
    public static final String WEB_LOCATION = System.getProperty("trafficbuilder.web", "https://studio.example");

    private WebServer mWebServer;
    private CapacityHandler mCapacityHandler;
    private MapHandler mMapHandler;
    private CommentHandler mCommentHandler;
    private UserHandler mUserHandler;
    private HighscoreHandler mHighscoreHandler;

    /**
     * Only changed through setInternetAvailable; nothing in this class checks it before a request.
     */
    private boolean mInternetAvailable = false;

    /**
     * Cleared by dispose, so the next getInstance rebuilds every client and starts without the
     * stored server data, ads config and capacity.
     */
    private static ApiService sInstance;
    private ServerData mServerData;
    private ServerConfig mAdsData;
    private Capacity mServerCapacity;
    private OkHttpClient httpClient;

    public static ApiService getInstance() {

        if (sInstance == null) {
            sInstance = new ApiService();
        }
        return sInstance;
    }

    private ApiService() {

        initWebsiteConnection(WEB_LOCATION);
        initRestConnection(REST_LOCATION);
    }

    /**
     * The parameter holds the website location despite its name. Passing null to createOkClient
     * gives default system trust and no custom hostname check.
     */
    private void initWebsiteConnection(String restLocation) {

        OkClient okClient;
        try {
            okClient = new OkClient(createOkClient(null));
        } catch (Exception e) {
            e.printStackTrace();
            okClient = new OkClient();
        }

        mWebServer = getHandler(okClient, WebServer.class, restLocation);
    }

    private void initRestConnection(String restLocation) {

        System.out.println("Connecting to " + restLocation);
        OkClient okClient;
        try {
            // Two separate clients are built from the same resource: this one is wrapped for
            // Retrofit, and the next is returned raw by getHttpClient. Each has its own fallback,
            // so one can end up with custom trust while the other does not.
            okClient = new OkClient(createOkClient("servercert.p12"));
        } catch (Exception e) {
            e.printStackTrace();
            okClient = new OkClient();
        }

        try {
            httpClient = createOkClient("servercert.p12");
        } catch (Exception e) {
            e.printStackTrace();
            httpClient = new OkHttpClient();
        }

        mCapacityHandler = getHandler(okClient, CapacityHandler.class, restLocation);
        mMapHandler = getHandler(okClient, MapHandler.class, restLocation);
        mUserHandler = getHandler(okClient, UserHandler.class, restLocation);
        mCommentHandler = getHandler(okClient, CommentHandler.class, restLocation);
        mHighscoreHandler = getHandler(okClient, HighscoreHandler.class, restLocation);
    }

    /**
     * Every handler of one connection shares this client and endpoint. The null check keeps
     * Retrofit's own client when none is given, though both callers here always pass one.
     */
    private  <T> T getHandler(Client client, Class<T> handlerClass, String location) {

        RestAdapter.Builder builder = new RestAdapter.Builder().setEndpoint(location);

        if (client != null) {
            builder.setClient(new EmptyBodyPutClient(client));
        }

        RestAdapter adapter = builder.build();

        return adapter.create(handlerClass);
    }


    /**
     * With a path, trust comes only from the certificates in the loaded store; without one, the
     * null KeyStore gives the platform's default trust. In both cases the trust managers go into a
     * new TLS context whose socket factory the client uses.
     */
    private OkHttpClient createOkClient(String certificatePath) throws Exception {

        OkHttpClient client = new OkHttpClient();

        TrustManager[] trustManagers;

        if (certificatePath != null) {

            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            final KeyStore keyStore = loadTrustStore(certificatePath);
            factory.init(keyStore);
            trustManagers = factory.getTrustManagers();

            // The host name must match, unless the server presents the bundled server certificate itself
            final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            // A failed default check falls back to looking up the leaf certificate in the loaded
            // store. Any exception, such as an unverified peer, rejects the host.
            client.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    if (defaultVerifier.verify(hostname, session)) {
                        return true;
                    }
                    try {
                        Certificate[] peerCertificates = session.getPeerCertificates();
                        return peerCertificates.length > 0 && keyStore.getCertificateAlias(peerCertificates[0]) != null;
                    } catch (Exception e) {
                        return false;
                    }
                }
            });
        } else {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            trustManagers = factory.getTrustManagers();
        }

        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is presented, and a null SecureRandom takes
        // the default source.
        context.init(null, trustManagers, null);
        client.setSslSocketFactory(context.getSocketFactory());

        return client;
    }


    /**
     * Reads the resource from the classpath and closes the stream even when loading throws. A
     * missing resource leaves crtInput null, and KeyStore.load with a null stream creates an empty
     * store that trusts nothing.
     */
    private KeyStore loadTrustStore(String certificatePath) throws Exception {

        InputStream crtInput = ApiService.class.getClassLoader().getResourceAsStream(certificatePath);

        try {
            KeyStore keyStore = KeyStore.getInstance("pkcs12");
            keyStore.load(crtInput, "KEYSTORE_PASSWORD".toCharArray());
            return keyStore;
        } finally {
            if (crtInput != null) {
                crtInput.close();
            }
        }
    }

    /**
     * Reads the active entry on each call, so switching accounts in AccountManager changes the
     * credentials sent without rebuilding any client.
     */
    public String getAuthentication() {
        return AccountManager.getInstance().getActiveEntry().getHash();
    }

    /**
     * Only clears the shared reference; handlers already handed out keep working.
     */
    public void dispose() {
        sInstance = null;
    }

    public WebServer getDataServer() {
        return mWebServer;
    }

    public CapacityHandler getCapacityHandler() {
        return mCapacityHandler;
    }

    public MapHandler getMapHandler() {
        return mMapHandler;
    }

    public UserHandler getUserHandler() {
        return mUserHandler;
    }

    public CommentHandler getCommentHandler() {
        return mCommentHandler;
    }

    public HighscoreHandler getHighscoreHandler() {
        return mHighscoreHandler;
    }

    public void setInternetAvailable(boolean available) {
        this.mInternetAvailable = available;
    }

    public boolean isInternetAvailable() {
        return mInternetAvailable;
    }

    /**
     * Holds values fetched elsewhere; none of these setters makes a request.
     */
    public void setServerInfo(ServerData serverData) {
        mServerData = serverData;
    }

    public ServerData getServerData() {
        return mServerData;
    }

    public void setAdsData(ServerConfig serverConfig) {
        mAdsData = serverConfig;
    }

    public ServerConfig getAdsData() {
        return mAdsData;
    }

    public void setServerCapacity(Capacity capacity) {
        mServerCapacity = capacity;
    }

    public Capacity getServerCapacity() {
        return mServerCapacity;
    }

    /**
     * Built from the same trust store as the REST handlers, or a default client if that setup
     * threw.
     */
    public OkHttpClient getHttpClient() {
        return httpClient;
    }
}
