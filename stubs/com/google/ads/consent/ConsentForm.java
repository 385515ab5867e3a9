/*
 * Stand-in for the ad consent SDK's form, which is not served here and reaches no network: it loads
 * at once, and when shown reports itself opened and then closed with the kept status and no wish
 * for an ad-free app.
 */
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {

    private final Context context;
    private final ConsentFormListener listener;

    private ConsentForm(Builder builder) {
        context = builder.context;
        listener = builder.listener;
    }

    // There is nothing to fetch, so the form reports itself loaded.
    public void load() {
        listener.onConsentFormLoaded();
    }

    // Opened, then closed with the kept status.
    public void show() {
        // No check that load() ran first; the SDK's form reports an error when shown before it has
        // loaded.
        listener.onConsentFormOpened();
        listener.onConsentFormClosed(ConsentInformation.getInstance(context).getConsentStatus(), false);
    }

    public static class Builder {
        private final Context context;
        private ConsentFormListener listener;

        /**
         * privacyUrl is ignored here; the SDK's form links to it.
         */
        public Builder(Context context, URL privacyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        // The stand-in's form offers both kinds anyway.
        public Builder withPersonalizedAdsOption() {
            return this;
        }

        // As withPersonalizedAdsOption().
        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
