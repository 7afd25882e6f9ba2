// Stand-in for the consent SDK's com.epomapps.android.consent.ConsentFormListener (not served on any
// registry reached here).
package com.epomapps.android.consent;

import com.epomapps.android.consent.model.ConsentStatus;

public interface ConsentFormListener {

    void onConsentFormLoaded();

    void onConsentFormError(String error);

    void onConsentFormOpened();

    void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);
}
