/*
 * Hosts the libGDX traffic game inside an Android activity and connects it to the device: a bottom
 * banner from one of two ad networks, timed interstitials, a consent form, text-entry dialogs, a
 * bug-report email, push registration and map ids passed in launch extras. onCreate builds an
 * anonymous MainView whose callbacks the game and ErrorReporter call. Its showServerConfig picks
 * the ad platform and starts banner loading, and repeated banner failures switch platform and
 * retry after a delay. Much of the ad state is changed inside mainHandler posts on the UI thread,
 * while dialog results go back to the game thread through Gdx.app.postRunnable. Activity lifecycle
 * calls are passed on to the game and every ad view, and onDestroy releases them along with the
 * push receiver.
 */
package se.nornevan.software.trafficbuilder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.abc.abc.getui.IntentService;
import com.abc.abc.getui.MyReceiver;
import com.nordenor.android.sdk.listeners.ClientAdListener;
import com.nordenor.android.sdk.nativeads.view.SmartBannerAdView;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdClientInterstitial;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.Input;
import com.epomapps.android.consent.ConsentForm;
import com.epomapps.android.consent.ConsentFormListener;
import com.epomapps.android.consent.ConsentInformationManager;
import com.epomapps.android.consent.OnConsentStatusUpdateListener;
import com.epomapps.android.consent.model.ConsentStatus;
import com.epomapps.android.consent.model.LocationStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.PushService;

import java.util.HashMap;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.account2.AccountManager;
import se.nornevan.software.trafficbuilder.controlled.browse.BrowseMapEntry;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.controlled.server.Listener;
import se.nornevan.software.trafficbuilder.controlled.server.MainView;
import se.nornevan.software.trafficbuilder.controlled.server.ServerConfig;

/**
 * Extends libGDX's Android backend, so initializeForView builds the game's GL view and each
 * lifecycle override below must still reach super.
 */
public class AndroidLauncher extends AndroidApplication {
	////////////////////////////////////////////////////////////////////////////////////////////////
	// Private
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	// Controller
	private ErrorReporter controller;
	
	// Ad platform 
	private int adPlatform = 0;
	
	// The ad view
	private AdView adView;
	
	// The interstitial ad
	private AdClientInterstitial interstitialAd;
	
	// callback for when interstitial closes
	private Listener interstitialCallback; 
	
	// Container to display ad
	private RelativeLayout adContainer;
	
	// Reference to game screen
	private TrafficBuilderGame trafficGame;
	
	// The libgdx view embedded in the layout
	private View gameView;
	
	// Adclient smart banner ad view
	private SmartBannerAdView smartBannerView;
	
	// operate on main thread handler
	private Handler mainHandler = new Handler();

	// Consent
	private ConsentInformationManager consentInfoManager;
	/**
	 * Kept in a field because the form's own load listener needs it to call show() once loading
	 * finishes.
	 */
	private ConsentForm consentForm;

	// ad configuration
	private ServerConfig adConfig;
	
	// flip/flop
	private boolean useSecondAdRequest = false;
	
	// ad request
	private AdRequest firstAdRequest;
	/**
	 * Built once on first use and reused for later banner loads. useSecondAdRequest picks which of
	 * the two cached requests is used.
	 */
	private AdRequest secondAdRequest;
	
	// ad load failures since the last network switch
	private int adFailureCount = 0;
	
	// Do we want ads to be loaded?
	private boolean adsPaused = false;
	
	// if last load of interstitial failed then we don't try and show it!
	private boolean interstitialLoadFailed = false;
	
	// last time the interstitial ad was shown.. 
	private long lastInterstitialTime = -1;
	
	// last time the back button was pressed
	private long lastBackPressTime = 0;
	
	// map to open, taken from the launch intent
	private BrowseMapEntry pendingLaunchData;
	
	// push receiver registered in initGeTui
	private MyReceiver geTuiReceiver;
	
	//游戏推送
	public void initGeTui() {

		// The receiver listens on the app-local broadcast bus for the push action in the default
		// category, so only broadcasts sent inside this app reach it.
		MyReceiver receiver = new MyReceiver(this);
		IntentFilter filter = new IntentFilter("com.abc.abc.getui.BROADCAST");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
		geTuiReceiver = receiver;
		
		// Initialised with the application context, so the push SDK does not hold on to this
		// activity after it is destroyed.
		PushManager.getInstance().initialize(this.getApplicationContext(), PushService.class);

		// The intent service set here receives push payloads, while the receiver above handles the
		// local rebroadcast.
		PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), IntentService.class);

	}

	//动态获取权限
	public void checkPermision() {
		// Runtime permissions exist only from API 23 on. Older versions grant manifest permissions
		// at install time, so nothing is requested there.
		int Build_Version = Build.VERSION.SDK_INT;
		if (Build_Version >= 23) {
			// Both permissions go in a single request, so one dialog round covers the phone state
			// and external storage.
			String[] perms = { android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE };
			for (int i = 0; i < perms.length; i++) {
				int permission = ContextCompat.checkSelfPermission(this, perms[i]);
				if (permission != PackageManager.PERMISSION_GRANTED) {
					// The whole array is requested as soon as any one permission is missing. The
					// break stops a second request from being issued for the same array. The
					// result comes back under request code 1.
					ActivityCompat.requestPermissions(this, perms, 1);
					break;
				}
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// Protected
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so they come right
		// after super and before setContentView.
		super.onCreate(savedInstanceState);

		// No title bar, the full-screen flag hides the status bar, and keep-screen-on stops the
		// display from dimming during play.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去掉状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// This layout is replaced later in this method by adContainer, which becomes the final
		// content view.
		this.setContentView(R.layout.activity_main);

		// Get the consent info manager
		consentInfoManager = ConsentInformationManager.getInstance(this);

		// only ask for consent when the activity is created fresh
		if (savedInstanceState == null) {
			// Consent is asked for only on a fresh start, not on re-creation from saved state. It
			// is checked asynchronously, and a failure is ignored, so the game starts either way.
			consentInfoManager.requestConsentStatusUpdate(new OnConsentStatusUpdateListener() {
				@Override
				public void onConsentStateUpdated(ConsentStatus consentStatus, LocationStatus locationStatus) {
					// The form is requested only when no consent is recorded yet and the user is
					// inside the EEA. Any other status, or any location outside the EEA, skips it.
					if (consentStatus == ConsentStatus.UNKNOWN && consentInfoManager.getLocationStatus()==LocationStatus.IN_EEA)
						requestConsentForm();
				}

				@Override
				public void onFailed(String error) {
				}
			});
		}

		// libgdx application configuration
		com.badlogic.gdx.backends.android.AndroidApplicationConfiguration config = new com.badlogic.gdx.backends.android.AndroidApplicationConfiguration();
        // Accelerometer and compass are off, and there is no multisampling. Up to eight sounds can
        // play at the same time.
        config.useAccelerometer = false;
        config.useCompass = false;
        config.numSamples = 0;
        config.maxSimultaneousSounds = 8;
        // libGDX reads these as bits per channel: 4-bit red, green and blue, no alpha, and one bit
        // each of depth and stencil buffer.
        config.r = 4;
        config.g = 4;
        config.b = 4;
        config.a = 0;
        config.depth = 1;
        config.stencil = 1;
        
        // deal with state
        if (getIntent() != null && getIntent().getExtras() != null) {
        	// launch with values in intent
        	if (getIntent().getExtras().containsKey("type")) {
        		// Kept until the game fetches it through getStats. The extras must hold both
        		// "type" and "mapId" as decimal strings, or parseLaunchData throws out of
        		// onCreate.
        		pendingLaunchData = parseLaunchData(getIntent().getExtras());
        	}
        }
        	
        // This callback object is the game's only route to Android. The game and ErrorReporter
        // both hold it, and each method below runs the Android work that its body shows.
        MainView mainView = new MainView() {
			@Override
			public String getUserKey() {
				// The key is the hashed device id, or an error text if that cannot be read, so it
				// is never null.
				return getDeviceIdSafe();
			}

			@Override
			public void showMessage(String message) {
				try {
					// The message text is used as a URI and opened with ACTION_VIEW. If no app can
					// handle it, a toast is shown instead of a crash.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message));
					startActivity(intent);
				} catch (Exception e) {
					showToast("Cannot find any web browser on your device!");
				}
			}

			@Override
			public void reset() {
				// Looks up the download URL for the current download source through Strings, then
				// opens it in the browser through showMessage.
				showMessage(Strings.get(TrafficSettings.downloadSource.getDownloadUrlKey()));
			}

			@Override
			public void showError(String text) {
				showToast(text);
			}

			// The launcher's own toast: without this, the calls to showToast in here would reach
			// MainView's default, which comes back through showError.
			@Override
			public void showToast(String text) {
				AndroidLauncher.this.showToast(text);
			}

            @Override
            public void showServerConfig(int configSource, ServerConfig config) {
                // Stores the config and platform chosen by the server. Banner loading and failure
                // handling read both fields later.
                adConfig = config;
                adPlatform = configSource;

                // Platform 0 needs the Mobile Ads SDK initialised on the UI thread first. Any
                // Throwable from that setup falls back to platform 1, and the banner then loads
                // under whichever platform is set.
                if (adPlatform == 0) {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            try {
                                String uiKey = adConfig.getAdUnit1();

                                MobileAds.initialize(AndroidLauncher.this, uiKey);
                            } catch (Throwable t) {
                                // Catching Throwable and not just Exception also covers linkage
                                // errors from a missing or broken ads library.
                                adPlatform = 1;
                            }
                            AndroidLauncher.this.loadAds();
                        }
                    });
                } else
                    AndroidLauncher.this.loadAds();

                // This check runs before the posted initialisation above, so a fallback from a
                // failed init does not create an interstitial here. Only a server-chosen platform
                // 1 with interstitials enabled does.
                if (adPlatform == 1 && config.isEpomInterEnabled()) {
                    // Load interstitial ad
                    interstitialAd = new AdClientInterstitial(AndroidLauncher.this.getContext());
                    // The interstitial gets its own placement and ad type but the same server URL
                    // as the platform 1 banner.
                    HashMap<ParamsType, Object> parameters = new HashMap<ParamsType, Object>();
                    parameters.put(ParamsType.AD_PLACEMENT_KEY, config.getEpomInterAdUnit1());
                    parameters.put(ParamsType.ADTYPE, AdType.INTERSTITIAL.toString());
                    parameters.put(ParamsType.AD_SERVER_URL, config.getEpomServer());
                    interstitialAd.setConfiguration(parameters);
                    interstitialAd.addClientAdListener(new ClientAdListener() {
                        @Override
                        public void onReceivedAd(AbstractAdClientView abstractAdClientView) {
                        }

                        @Override
                        public void onLoadingAd(AbstractAdClientView abstractAdClientView, String s) {
                        }

                        @Override
                        public void onClickedAd(AbstractAdClientView abstractAdClientView) {
                            handleInterstitialClosed();
                        }

                        @Override
                        public void onClosedAd(AbstractAdClientView abstractAdClientView) {
                            handleInterstitialClosed();
                        }

                        // Shared by the click and close events. After a click the game's callback
                        // has already fired and been cleared, so a later close only triggers a
                        // reload.
                        private void handleInterstitialClosed() {
                            // done
                            if (interstitialCallback != null) {
                                // The callback is cleared after use so each shown interstitial
                                // completes the waiting caller once.
                                interstitialCallback.onComplete();
                                interstitialCallback = null;
                            }

                            // Load the next one
                            interstitialAd.load();
                        }

                        @Override
                        public void onFailedToReceiveAd(AbstractAdClientView abstractAdClientView) {
                            // Only sets a flag. The next interstitial request from the game sees
                            // it, starts a reload and does not wait on this ad.
                            interstitialLoadFailed = true;
                        }
                    });
                    // The first load starts right away, so an ad may be ready by the time the game
                    // first asks for one.
                    interstitialAd.load();
                }
            }

			@Override
			public int getSelectedIndex() {
				// Gives the pixel height the game leaves free for the banner. It is 0 while ads
				// are paused or when the platform is neither 0 nor 1, so the game then uses the
				// full height.
				if (adsPaused) return 0;

				// Both smart banner sizes work out their height from the current device context,
				// so the value can change with the screen configuration.
				if (adPlatform == 0)
					return AdSize.SMART_BANNER.getHeightInPixels(getContext());
				else if (adPlatform == 1)
	        		return com.nordenor.android.sdk.nativeads.view.AdSize.SMART_BANNER_FULL_WIDTH.getHeightInPixels(getContext());
				
				// unknown
				return 0;
			}
			
			@Override
			public void pause() {
				// Hides the soft keyboard from whichever view has focus. With no focused view
				// there is no window token, so nothing is done.
				View view = AndroidLauncher.this.getCurrentFocus();
				if (view != null) {  
				    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
			
			@Override
			public void addEntry(final Input.TextInputListener listener, final String title, final String initial, final String message, final int maxlength) {
				// Single-line plain text entry.
				showInputDialog(listener, title, initial, message, maxlength, false, false);
			}

			@Override
			public void removeEntry(final Input.TextInputListener listener, final String title, final String initial, final String message, final int maxlength) {
				// This variant opens the dialog with a multi-line text field of at least five
				// lines.
				showInputDialog(listener, title, initial, message, maxlength, true, false);
			}

			@Override
			public void updateEntry(final Input.TextInputListener listener, final String title, final String initial, final String message, final int maxlength) {
				// This variant opens the dialog as a single-line field with masked password input.
				showInputDialog(listener, title, initial, message, maxlength, false, true);
			}

			
			// Can be called from the game thread. All view work is moved to the UI thread, and the
			// listener is always called back on the libGDX thread.
			public void showInputDialog(final Input.TextInputListener listener, final String title, final String initial, final String message, final int maxlength, final boolean multiline, final boolean withPassword) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final AlertDialog.Builder builder = new AlertDialog.Builder(AndroidLauncher.this);
						builder.setTitle(title);
						final EditText input = new EditText(AndroidLauncher.this);

						// Shared by the OK button and the keyboard Done action, so both give the
						// same trimmed and converted result.
						final Runnable submit = new Runnable() {
							@Override
							public void run() {
								// The length filter is set only after the initial text, so an
								// initial value longer than maxlength can still arrive here. For
								// example, with maxlength 5 the text "abcdefg" is cut to "abcde".
								// A maxlength of 0 or below turns the limit off.
								String result = input.getText().toString();
								
								// trim to max length if longer
								if (result != null && maxlength > 0 && result.length() > maxlength)
									result = result.substring(0, maxlength);
								
								// Strings decides whether text is converted. When it is, the
								// converted string is what the listener gets.
								if (Strings.isConversionEnabled())
									result = Strings.convert(result);
								// Runs on the libGDX thread because submit is only ever posted
								// through Gdx.app.postRunnable.
								listener.input(result);
							}
						};
						
						// Multi-line adds the long-message variation. The password and
						// sentence-cap flags below are exclusive, so password text is never
						// auto-capitalised.
						int feature = InputType.TYPE_CLASS_TEXT | (multiline ? (InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE) : 0);
						
						if (withPassword) {
							feature = feature | InputType.TYPE_TEXT_VARIATION_PASSWORD;
						}
						
						else {
							feature = feature | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES; 
						}
						
						// setRawInputType changes only the keyboard type. Masking is done on its
						// own by the transformation method further down.
						input.setRawInputType(feature);
						
						if (multiline)
							input.setMinLines(5);
						else {
							// Single-line fields show a Done key on the keyboard. Its action is
							// handled below as a submit.
							input.setMaxLines(1);
							input.setImeOptions(EditorInfo.IME_ACTION_DONE);
						}
						
						// A non-empty initial value is fully selected, so the first keystroke
						// replaces it rather than adding to it.
						input.setText(initial);

						if (initial != null && initial.length() > 0)
							input.setSelection(0, initial.length());
						
						input.setHint(message);
						
						// The filter limits typing to maxlength characters. With maxlength at zero
						// or below, no filter is set.
						if (maxlength > 0) {
							InputFilter[] fArray = new InputFilter[1];
							fArray[0] = new InputFilter.LengthFilter(maxlength);
							input.setFilters(fArray);
						}
						
						// Masks the characters on screen. The input type above only selects the
						// keyboard.
						if (withPassword) {
							input.setTransformationMethod(PasswordTransformationMethod.getInstance());
						}
						
						builder.setView(input);

						// Set up the buttons
						builder.setPositiveButton(Strings.get("mm_ok"), new DialogInterface.OnClickListener() { 
							@Override
						    public void onClick(DialogInterface dialog, int which) {
								// The OK button closes the dialog without going through onCancel,
								// so the listener gets input only.
								com.badlogic.gdx.Gdx.app.postRunnable(submit);
						    }
						});
						
						builder.setNegativeButton(Strings.get("mm_cancel"), new DialogInterface.OnClickListener() {
						    @Override
						    public void onClick(DialogInterface dialog, int which) {
						        dialog.cancel();
						    }
						});

						// Covers both the Cancel button and a back press or outside tap. In each
						// case canceled() is posted to the game thread.
						builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								com.badlogic.gdx.Gdx.app.postRunnable(new Runnable() {
									@Override
									public void run() {
										listener.canceled();
									}
								});	
							}
						});
						
						// The dialog is created before the Done listener below, which dismisses it
						// directly.
						final AlertDialog dialog = builder.create();
						// Remembers this dialog so closeDialog can dismiss it, even though the
						// dialog is local to this runnable.
						inputDialog = dialog;
						
						// Multi-line fields have no Done action, because Enter inserts a newline
						// there.
						if (!multiline) {
							input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							    @Override
							    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							        if (actionId == EditorInfo.IME_ACTION_DONE) {
							        	// dismiss() does not fire onCancel, so a Done press
							        	// produces only input and no canceled call.
							        	dialog.dismiss();
										com.badlogic.gdx.Gdx.app.postRunnable(submit);
							            return true;
							        }
							        
							        return false;
							    }
							});
						}
						
						// The keyboard request is posted to the field's queue so it runs after the
						// focus change is finished, when showSoftInput can take effect.
						input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								input.post(new Runnable() {
									public void run() {
								        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
								        inputMethodManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
									}});
							}
						});
						
						// The dialog must be shown before requestFocus can trigger the focus
						// listener that opens the keyboard.
						dialog.show();
						input.requestFocus();
					}
            	});
			}

			// The text entry dialog shown last, for closeDialog
			private AlertDialog inputDialog;

			@Override
			public void closeDialog() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// dismiss() leaves the entry's listener untold, as the Done key does.
						if (inputDialog != null && inputDialog.isShowing())
							inputDialog.dismiss();
						inputDialog = null;
					}
				});
			}

			@Override
			public boolean hasItem(String text) {
				try {
					// Build a message that a user can attach to the email before sending.
					String userId = getDeviceIdSafe();
					// The account id comes from the AccountManager singleton at the moment of the
					// report.
					String accountId = String.valueOf(AccountManager.getInstance().getUserId());	
					// The id text is the device key, the account id and the sum of their hash
					// codes, Base64-encoded. An int overflow in the sum wraps around and does not
					// throw.
					String id = com.badlogic.gdx.utils.Base64Coder.encodeString(userId + ", " + accountId + ", " + String.valueOf(userId.hashCode() + accountId.hashCode()));
	
					// SENDTO with a mailto URI limits the chooser to email apps.
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts( "mailto","bugs@mail.example", null));
					intent.putExtra(Intent.EXTRA_SUBJECT, "Intersection Controller - " + TrafficSettings.getVersion() + " - Bug");
					// Newlines become <br> because the body is passed through Html.fromHtml. Plain
					// newlines would be lost in the HTML parse.
					String formattedText = "Id: " + id + "<br>" + text.replace("\n", "<br>");
					intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(formattedText));
					
					// Returns true once an email app has been opened. It returns false if any step
					// throws, including when no app can handle the intent.
					startActivity(intent);
				} catch (Exception e) { 
					// Any failure to build or start the intent is reported as false, so the game
					// can offer another route.
					return false;
				}
				
				return true;
			}

			@Override
			public void resume() {
				// Shows the consent form each time the game calls this, with no status or location
				// check, unlike the check made in onCreate.
				requestConsentForm();
			}

			@Override
			public void loadAds(ServerConfig config, Listener listener) {
				// The interstitial path needs an interstitial created by showServerConfig and a
				// config. Otherwise the listener completes at once, so the game never waits.
				if (interstitialAd != null && config != null) {
					// if failure then reset and try again!
					if (interstitialLoadFailed) {
						// After a failed load, the flag is cleared and a reload starts. This call
						// then goes on to the interval check, which also needs an ad that is
						// already loaded.
						interstitialLoadFailed = false;
						interstitialAd.load();
						
						if (TrafficSettings.debug) {
							showToast("No interstitial due to recent load failure");
						}
					}
					
					// check interval
					long now = System.currentTimeMillis();
					// The interval comes from the config in milliseconds. lastInterstitialTime
					// starts at -1, so the first loaded ad passes. With a 120000 ms interval and a
					// display at t=1000000, a request at t=1100000 gives 100000, which is not
					// above the interval, so the listener completes at once.
					if (now - lastInterstitialTime > config.getEpomInterTime() && interstitialAd.isAdLoaded()) {
						// trigger ->
						interstitialCallback = listener;
						lastInterstitialTime = now;
						mainHandler.post(new Runnable() {
							public void run() {
	                            interstitialAd.show();
							}});
					} 
					
					// not yet time for interstitial again
					else {
						if (TrafficSettings.debug) {
							showToast("No interstitial due to too recent display");
						}
						// Not shown: the game continues at once.
						listener.onComplete();
					}
					
				} else {
					if (TrafficSettings.debug) {
						showToast("No interstitial due to null");
					}
					// The listener is always completed on this path, so a game waiting on an
					// interstitial is never left hanging.
					listener.onComplete();
				}
			}

			// Pause ads
			@Override
			public void start() {
				// Despite its name, this pauses ads. The flag stops loadAds at once, and both
				// banners are removed on the UI thread.
				adsPaused = true;
				mainHandler.post(new Runnable() {
					public void run() {
						removeSmartBanner();
						removeAdView();
					}
				});
				
				// A null check is needed because onDestroy clears trafficGame before disposing it.
				if (trafficGame != null)
					trafficGame.resetLevel();
			}

			// resume ads
			@Override
			public void refresh() {
				// Clears the pause flag before posting the reload, because loadAds returns early
				// while adsPaused is set.
				adsPaused = false;
				
				mainHandler.post(new Runnable() {
					public void run() {
						AndroidLauncher.this.loadAds();
					}
				});
				
				if (trafficGame != null)
					trafficGame.resetLevel();
			}

			@Override
			public void fetchPushToken(final StringCallback callback) {
				// Fetches the push token asynchronously. The callback gets null on failure and the
				// token on success, on the listener thread used by the task.
				FirebaseInstanceId.getInstance().getInstanceId()
						.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
							@Override
							public void onComplete(@NonNull Task<InstanceIdResult> task) {
								if (!task.isSuccessful()) {
									callback.onCalled(null);
								} else {
									String token = task.getResult().getToken();
									callback.onCalled(token);
								}
							}
						});
			}

			@Override
			public BrowseMapEntry getStats() {
				// Hands over the launch entry once: the field is cleared, so a second call returns
				// null until a new launch fills it again.
				BrowseMapEntry result = pendingLaunchData;
				pendingLaunchData = null;
				return result;
			}
        };
        
        // The game gets the callback object before its GL view exists, so it can call back into
        // the activity from its very first frame.
        trafficGame = new TrafficBuilderGame(mainView);
		// initializeForView creates the libGDX surface without setting it as the content, so it
		// can be placed inside adContainer.
		gameView = initializeForView(trafficGame, config);
		
		// ErrorReporter is a shared singleton, and it is given the same callback object as the
		// game.
		controller = ErrorReporter.getInstance();
		controller.setView(mainView);

		// This is the main view container. It contains the ad views and the 
	    // libgdx view, which always has the index 0 in this container
	    adContainer = new RelativeLayout(this);
        // Added first, so the game view holds index 0. Banners are added after it and are drawn
        // over its bottom edge.
        adContainer.addView(gameView); 
        setContentView(adContainer);
        // Permission and push setup run only after the content view is in place.
        checkPermision();

        //初始化个推
		initGeTui();
	}
	
	/**
	 * Request the consent form on the main thread
	 */
	private void requestConsentForm() {
		// Posted because callers may run off the UI thread. The form is built and loaded fresh on
		// each request.
		mainHandler.post(new Runnable() {
			public void run() {
				// The builder uses the activity context, because the form is shown as UI over this
				// activity.
				consentForm = ConsentForm.createBuilder(getContext()).withListener(new ConsentFormListener() {
			        @Override
			        public void onConsentFormLoaded() {
			        	Log.d("ST_TL3", "EpomApps onConsentFormLoaded ", null);
			            // consent form was loaded, show it
			        	consentForm.show();
			        }

			        @Override
			        public void onConsentFormError(String error) {
			        	Log.d("ST_TL3", "EpomApps onConsentFormError: " + error, null);
			        }

			        @Override
			        public void onConsentFormOpened() {
			            // consent form was opened
			        	Log.d("ST_TL3", "EpomApps onConsentFormOpened ", null);
			        }

			        @Override
			        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
			            // consent form was closed
			        	Log.d("ST_TL3", "EpomApps onConsentFormClosed ", null);
			        }
			        
				}).build();
				// Loading is asynchronous. The form appears only through onConsentFormLoaded, and
				// a load error is only logged.
				consentForm.load();
			}
		});

	}
	
	/**
	 * Returns the hashed device id, or an error text if it cannot be read
	 */
	private String getDeviceIdSafe() {
		// Any exception from reading or hashing the device id is turned into a readable text, so
		// callers such as the user key and bug report always get a non-null string.
		try {
			return getDeviceIdHash();
		} catch (Exception e) {
			// If the exception has no message, the text ends in "null".
			return "No id = " + e.getMessage();
		}
	}
	
	/**
	 * Show toast on main thread
	 */
	private void showToast(final String text) {
		// Posted to the UI thread because Toast must be created on a Looper thread and callers
		// include the game thread.
		mainHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(AndroidLauncher.this, text, Toast.LENGTH_SHORT).show();	
			}});
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// State
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    
		// A launch intent that arrives while the activity is running goes straight to the game as
		// pending state, rather than waiting for getStats as in onCreate.
		if (intent.getExtras() != null && intent.getExtras().containsKey("type")) {
			BrowseMapEntry ent = parseLaunchData(intent.getExtras());
			// The extras must hold numeric "type" and "mapId" strings. Otherwise parseLaunchData
			// throws out of this callback.
			trafficGame.setPendingState(ent);
		}
	}
	
	/**
	 * Parse data needed to load map state from bundle
	 */
	private BrowseMapEntry parseLaunchData(Bundle data) {
		// Both values arrive as strings. A missing or non-numeric value makes the parse throw
		// NumberFormatException, which is not caught here.
		int type = Integer.parseInt(data.getString("type"));
		long mapId = Long.parseLong(data.getString("mapId"));
		
		BrowseMapEntry result = new BrowseMapEntry(type, mapId);
		return result;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// Cycle
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	 @Override
	 protected void onPause() {
		// The game and every ad view are paused before super.onPause, which is where the libGDX
		// backend pauses its own rendering.
		if (trafficGame != null)
			trafficGame.pause();
		
		if (smartBannerView != null)
			smartBannerView.pause();
		
        if (adView != null)
            adView.pause();

        if (interstitialAd != null)
        	interstitialAd.pause();
        
        // super is called last, so the game's own pause runs while the backend is still active.
        super.onPause();
	}
	 
	@Override
	protected void onResume() {
		// The order here is the reverse of onPause: super first, so the backend is running again
		// before the game and ads resume.
		super.onResume();

		if (trafficGame != null)
			trafficGame.resume();
		
		if (smartBannerView != null)
			smartBannerView.resume();
		
        if (adView != null)
            adView.resume();

        if (interstitialAd != null)
            interstitialAd.resume();
	}
	
	@Override
	protected void onDestroy() {
		if (trafficGame != null) {
			// The field is cleared before dispose, so the null checks in the ad-pause, ad-resume
			// and lifecycle code skip the game during and after teardown.
			TrafficBuilderGame currentGame = trafficGame;
			trafficGame = null;
			currentGame.dispose();
		}
		
		if (smartBannerView != null) {
			smartBannerView.destroy();
		}
		
		if (adView != null) {
			adView.destroy();
		}

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        // Unregisters the receiver from initGeTui, so the local broadcast bus stops holding this
        // activity.
        if (geTuiReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(geTuiReceiver);
            geTuiReceiver = null;
        }
		
		super.onDestroy();
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
		// Rebuilds the banner for the current platform, because both smart banner sizes depend on
		// the screen width.
		loadAds();
    }
	
	@Override
	public void onBackPressed() {
		// Does not call super, so back never closes the activity. It reloads the current level
		// instead.
		long now = System.currentTimeMillis();
		// A 250 ms debounce. Presses at 1000 and 1200 ms count once, and a third at 1300 ms counts
		// again. The time updates only on presses that are accepted.
		if (now - lastBackPressTime > 250) {
			lastBackPressTime = now;
			// trafficGame must not be null here. This handler has no check after onDestroy.
			trafficGame.reloadLevel();
		}
	}
	
	/**
	 * Called after a network switch. The retry waits 30 seconds on the UI thread, and loadAds
	 * still honours adsPaused when it runs.
	 */
	private void scheduleAdRetry() {
		mainHandler.postDelayed(new Runnable() {
			public void run() {
				loadAds();
			}}, 30*1000);
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// Ads
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Load an ad
	 */
	private void loadAds() {
		// While ads are paused, loading does nothing, which includes delayed retries that were
		// already queued.
		if (adsPaused)
			return;
		
		if (TrafficSettings.debug)
			showToast("Trying to load ads with platform " + adPlatform);
		
		// 0 loads the Google banner and 1 the smart banner. Any other platform value loads no
		// banner.
		switch (adPlatform) {
			case 0:
				loadAdMobBanner();
				break;
			case 1:
				loadSmartBanner();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Both the view and the container must exist. The view is destroyed after removal, so a reload
	 * always starts from a new view.
	 */
	private void removeAdView() {
		if (adView != null && adContainer != null) {
			adContainer.removeView(adView);
			adView.destroy();
			adView = null;
		}
	}
	
	private void loadAdMobBanner() {
		// Removes any earlier Google banner first, so each load leaves at most one in the
		// container.
		removeAdView ();
		
		AdRequest adRequest = null;
		// When the flag is true this branch uses firstAdRequest, and when it is false it uses
		// secondAdRequest.
		if (useSecondAdRequest) {
			if (firstAdRequest == null)
				firstAdRequest = new AdRequest.Builder().build();
			adRequest = firstAdRequest;
		} else {
			if (secondAdRequest == null)
				secondAdRequest = new AdRequest.Builder().build();
			adRequest = secondAdRequest;
		}

        // adConfig must have arrived through showServerConfig. Without it, no banner is created,
        // even though the old one has already been removed.
        if (adRequest != null && adConfig != null) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(adConfig.getAdUnit1());

            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Anchored to the bottom-right corner, above the game view at index 0.
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            adContainer.addView(adView, adParams);
            adView.loadAd(adRequest);
            // The listener is attached right after loadAd is called. Its callbacks run later,
            // through the ads SDK.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Switching visibility off and on requests a new layout pass, so the container
                    // sizes the view to the ad it has just loaded.
                    adView.setVisibility(View.GONE);
                    adView.setVisibility(View.VISIBLE);
                }
                
                @Override
                public void onAdFailedToLoad(int errorCode) {
    				if (TrafficSettings.debug)
    					showToast("Failed to load ad due to: " + errorCode);
                    
    				// switch to the next network after too many failures
    				mainHandler.post(new Runnable() {
    					public void run() {
    						// The count runs on the UI thread through the handler. It is shared
    						// with smart banner failures and reset only when the network switches.
    						adFailureCount ++;
    						// With a maximum of 3, the third failure since the last switch
    						// triggers it. A maximum of 0 or below switches on the first failure.
    						if (adFailureCount >= adConfig.getMaxAdFailures()) {
    							if (TrafficSettings.debug)
    								showToast("Switching ad network");
    							
    							if (adView != null) {
    								adContainer.removeView(adView);
    								adView.destroy();
    								adView = null;
    							}
    							
    							// The config decides which platform follows a failure on platform
    							// 0. The retry then loads that platform's banner.
    							adPlatform = adConfig.getPlatformFrom0();
    							adFailureCount = 0;
    							scheduleAdRetry();
    						}
    					}});
                }
            });
        }
	}
	
	private void removeSmartBanner() {
		if (smartBannerView != null && adContainer != null) {
			adContainer.removeView(smartBannerView);
			smartBannerView.destroy();
			smartBannerView = null;
		}
	}

	/**
	 * adConfig must not be null here, because it is read directly to fill the parameters.
	 */
	private void loadSmartBanner() {
		removeSmartBanner();
		
		HashMap<ParamsType, Object> parameters = new HashMap<ParamsType, Object>();
		// Placement, refresh interval and server URL come from the server config. The banner also
		// refreshes after a click.
		parameters.put(ParamsType.AD_PLACEMENT_KEY, adConfig.getEpomAdUnit1());
		parameters.put(ParamsType.REFRESH_INTERVAL, adConfig.getEpomRefresh());
		parameters.put(ParamsType.REFRESH_AFTER_CLICK, true);
		parameters.put(ParamsType.AD_SERVER_URL, adConfig.getEpomServer());
		
		// A new view is built each time, because removeSmartBanner above has already destroyed the
		// previous one.
		smartBannerView = new SmartBannerAdView(getContext());
		smartBannerView.setConfiguration(parameters);
		smartBannerView.setAdSize(com.nordenor.android.sdk.nativeads.view.AdSize.SMART_BANNER_FULL_WIDTH);
		smartBannerView.setListener(new SmartBannerAdView.SmartBannerAdViewListener() {
			@Override
			public void onBannerImpression(SmartBannerAdView arg0) {
			}

			@Override
			public void onBannerLoading(SmartBannerAdView arg0, boolean arg1, String arg2) {
			}

			@Override
			public void onBannerRefreshed(SmartBannerAdView arg0, String arg1) {
			}

			@Override
			public void onBannerClicked(SmartBannerAdView arg0) {
			}

			@Override
			public void onBannerFailed(SmartBannerAdView arg0, String reason) {
				if (TrafficSettings.debug)
					showToast("Failed to load ad due to: " + reason);
				
				// switch to the next network after too many failures
				mainHandler.post(new Runnable() {
					public void run() {
						adFailureCount ++;
						// Same threshold rule as the Google banner. It uses the same
						// adFailureCount and is reset only when the network switches.
						if (adFailureCount >= adConfig.getMaxAdFailures()) {
							if (TrafficSettings.debug)
								showToast("Switching ad network");
							
							if (smartBannerView != null) {
								adContainer.removeView(smartBannerView);
								smartBannerView.destroy();
								smartBannerView = null;
							}
							
							// The config decides which platform follows a failure on platform 1.
							// This lets the two networks pass control back and forth.
							adPlatform = adConfig.getPlatformFrom1();
							adFailureCount = 0;
							scheduleAdRetry();
						}
					}});
			}
		});
		
        // Width matches the parent, so the full-width smart banner fills the bottom edge of the
        // screen.
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        adContainer.addView(smartBannerView, adParams);
        // The view is added to the container before load is called, so the banner appears in place
        // as soon as an ad arrives.
        smartBannerView.load();
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// Security
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	
    public final static String md5Hex (final String s) { 
        // Hashes the string's bytes in the platform default charset and returns lowercase hex. It
        // returns "" if MD5 is not available. A null input throws NullPointerException.
        try { 
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5"); 
            // String.getBytes() with no argument uses the default charset, so non-ASCII input
            // hashes differently if that charset changes.
            digest.update(s.getBytes()); 
            byte messageDigest[] = digest.digest(); 
            StringBuffer hexString = new StringBuffer(); 
            for (int i = 0; i < messageDigest.length; i++) { 
                // The 0xFF mask keeps a negative byte from being sign-extended. Byte -1 becomes
                // "ff" and not "ffffffff".
                String h = Integer.toHexString(0xFF & messageDigest[i]); 
                // Pads single-digit values, so byte 0x0A gives "0a" and the result is always 32
                // characters for MD5's 16 bytes.
                while (h.length() < 2) 
                    h = "0" + h; 
                hexString.append(h); 
            } 
            return hexString.toString(); 
        } catch (java.security.NoSuchAlgorithmException e) { 
            e.printStackTrace(); 
        } 
        // Reached only when the MD5 algorithm is missing. Callers then get an empty string, not an
        // exception.
        return ""; 
    } 
    
	public final String getDeviceIdHash () {
        // ANDROID_ID may be null. md5Hex then throws, and getDeviceIdSafe turns that into its
        // error text.
        String device_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID); 
        
        // Uppercased, so the key is the MD5 hex in capitals, for example "0A1B..." rather than
        // "0a1b...".
        return md5Hex(device_id).toUpperCase(); 
	}
}
