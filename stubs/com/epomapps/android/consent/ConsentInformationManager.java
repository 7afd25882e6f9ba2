// Stand-in for the consent SDK's com.epomapps.android.consent.ConsentInformationManager (not served on
// any registry reached here). The consent service is not reached, so a status update fails and the
// location stays unknown (null).
package com.epomapps.android.consent;

import android.content.Context;

import com.epomapps.android.consent.model.LocationStatus;

public class ConsentInformationManager {

    private static ConsentInformationManager instance;

    private LocationStatus locationStatus;

    private ConsentInformationManager() {
    }

    public static synchronized ConsentInformationManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformationManager();
        }
        return instance;
    }

    public void requestConsentStatusUpdate(OnConsentStatusUpdateListener listener) {
        listener.onFailed("Consent service not reachable");
    }

    public LocationStatus getLocationStatus() {
        return locationStatus;
    }
}
