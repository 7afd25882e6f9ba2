// Stand-in for the consent SDK's com.epomapps.android.consent.model.ConsentStatus (not served on any
// registry reached here).
package com.epomapps.android.consent.model;

public enum ConsentStatus {
    UNKNOWN
}
