// Stand-in for the consent SDK's com.epomapps.android.consent.OnConsentStatusUpdateListener (not
// served on any registry reached here).
package com.epomapps.android.consent;

import com.epomapps.android.consent.model.ConsentStatus;
import com.epomapps.android.consent.model.LocationStatus;

public interface OnConsentStatusUpdateListener {

    void onConsentStateUpdated(ConsentStatus consentStatus, LocationStatus locationStatus);

    void onFailed(String error);
}
