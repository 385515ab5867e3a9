/* Stand-in for the ad consent SDK, which is not served here: answers ConsentInformation.requestConsentInfoUpdate. */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
