// Stand-in for the consent SDK's com.epomapps.android.consent.model.LocationStatus (not served on any
// registry reached here).
package com.epomapps.android.consent.model;

public enum LocationStatus {
    IN_EEA
}
