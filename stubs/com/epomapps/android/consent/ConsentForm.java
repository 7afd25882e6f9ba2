// Stand-in for the consent SDK's com.epomapps.android.consent.ConsentForm (not served on any registry
// reached here). No form can be fetched, so loading reports an error and nothing is shown.
package com.epomapps.android.consent;

import android.content.Context;

public class ConsentForm {

    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    public static Builder createBuilder(Context context) {
        return new Builder();
    }

    public void load() {
        if (listener != null) {
            listener.onConsentFormError("Consent form not reachable");
        }
    }

    public void show() {
    }

    public static class Builder {

        private ConsentFormListener listener;

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}
