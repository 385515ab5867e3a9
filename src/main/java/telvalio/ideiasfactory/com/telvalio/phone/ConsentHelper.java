/*
 * Decides between personalized and non-personalized ads from the user's consent status, then loads
 * a banner into the AdView passed in and a new interstitial. requestConsent asks the consent
 * library for the current status. A known status loads ads at once, while an unknown one in a
 * region that needs consent builds the consent form, whose load callback shows it and whose close
 * callback picks the ad type. Each load path stores its choice as the consent status before
 * loadInterstitialAd reads that status back, so both ads follow the same choice. getInterstitialAd
 * returns null until a load path has run.
 */
package telvalio.ideiasfactory.com.telvalio.phone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.ideiasfactory.tmnussd.R;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentHelper {

    private String tag = getClass().getSimpleName();
    /**
     * Set by showConsentForm and read by showConsentFormIfReady once the form's load callback
     * fires.
     */
    private ConsentForm consentForm;
    private Context context;
    private Activity activity;
    private AdView adView;

    /**
     * Replaced on each loadInterstitialAd call; a reference kept from an earlier call points at
     * the earlier ad.
     */
    private InterstitialAd interstitialAd;

    public ConsentHelper(Context context, Activity activity, AdView adView) {
        this.context = context;
        this.adView = adView;
        this.activity = activity;
    }


    /**
     * The status arrives later in the listener; an exception thrown while starting the request is
     * logged to Crashlytics, and this call then loads no ads.
     */
    public void requestConsent() {
        try {
            ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
            String[] publisherIds = {"pub-0000000000000000"};
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    // User's consent status successfully updated.
                    switch (consentStatus) {
                        case PERSONALIZED:
                            loadPersonalizedAds();
                            break;
                        case NON_PERSONALIZED:
                            loadNonPersonalizedAds();
                            break;
                        // In this path, UNKNOWN turns into personalized ads whenever
                        // isRequestLocationInEeaOrUnknown() is false. The form is built only when
                        // it is true.
                        case UNKNOWN:
                            Log.d(tag, "Requesting Consent");

                            if (ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown()) {
                                showConsentForm();
                            } else {
                                loadPersonalizedAds();
                            }
                            break;
                    }
                }

                @Override
                public void onFailedToUpdateConsentInfo(String s) {

                }


            });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Builds a form that offers personalized and non-personalized ads and links the privacy page.
     * load fetches it in the background, and only its loaded callback shows it, so show is never
     * called on a form that has not loaded.
     */
    private void showConsentForm() {

        try {

            URL privacyUrl = null;
            try {
                privacyUrl = new URL("https://privacy.example/privacy_policy.html");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            consentForm = new ConsentForm.Builder(activity, privacyUrl)
                    .withListener(new ConsentFormListener() {
                        @Override
                        public void onConsentFormLoaded() {
                            // Consent form loaded successfully.
                            Log.d(tag, "Requesting Consent: onConsentFormLoaded");
                            showConsentFormIfReady();
                        }

                        @Override
                        public void onConsentFormOpened() {
                            // Consent form open
                            Log.d(tag, "Requesting Consent: onConsentFormOpened");
                        }

                        @Override
                        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                            // Consent form closed
                            Log.d(tag, "Requesting Consent: onConsentFormClosed");
                            // A user who prefers ad-free gets no ads loaded from here; otherwise
                            // the returned status chooses, with UNKNOWN falling back to
                            // non-personalized.
                            if (userPrefersAdFree) {
                                Log.d(tag, "Requesting Consent: User prefers AdFree");
                            } else {
                                Log.d(tag, "Requesting Consent: Requesting consent again");
                                switch (consentStatus) {
                                    case PERSONALIZED:
                                        loadPersonalizedAds();
                                        break;
                                    case NON_PERSONALIZED:
                                        loadNonPersonalizedAds();
                                        break;
                                    case UNKNOWN:
                                        loadNonPersonalizedAds();
                                        break;
                                }

                            }
                        }

                        @Override
                        public void onConsentFormError(String errorDescription) {
                            // Consent form error.
                            Log.d(tag, "Requesting Consent: onConsentFormError. Error - " + errorDescription);
                        }

                    })
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .build();
            consentForm.load();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void loadPersonalizedAds() {

        try {
            // Recorded before loading, so loadInterstitialAd, which reads the status back,
            // requests personalized ads too.
            ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.PERSONALIZED);

            // MobileAds is initialized each time a load path runs, which can be more than once for
            // one helper.
            MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");

            AdView mAdView = new AdView(context);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(context.getString(R.string.banner_ad_unit_id));

            // A request without extras is the personalized one; compare the npa extras in
            // loadNonPersonalizedAds.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            loadInterstitialAd();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

    }

    private void loadNonPersonalizedAds() {

        try {
            // Stored first for the same reason as in loadPersonalizedAds: loadInterstitialAd reads
            // it back.
            ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.NON_PERSONALIZED);

            MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");

            AdView mAdView = new AdView(context);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(context.getString(R.string.banner_ad_unit_id));

            // The extras go through AdMobAdapter, so the AdMob network receives the
            // non-personalized flag.
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, createNonPersonalizedExtras())
                    .build();
            adView.loadAd(adRequest);
            loadInterstitialAd();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

    }

    public InterstitialAd getInterstitialAd() {
        return this.interstitialAd;
    }
    /**
     * Creates a fresh interstitial on each call and picks the request from the stored consent
     * status alone.
     */
    public void loadInterstitialAd(){
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_unit_id));

        // Only PERSONALIZED gets a plain request; NON_PERSONALIZED and UNKNOWN both get the npa
        // extras.
        if (ConsentInformation.getInstance(context).getConsentStatus().equals(ConsentStatus.PERSONALIZED)) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        } else {
            interstitialAd.loadAd(new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, createNonPersonalizedExtras())
                    .build());
        }
    }

    /**
     * Returns a new Bundle on each call, holding npa set to 1, the extra that marks an AdMob
     * request as non-personalized.
     */
    public Bundle createNonPersonalizedExtras() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        return extras;
    }

    /**
     * Called from the form's loaded callback; show runs only when showConsentForm has assigned the
     * form, and any exception is logged to Crashlytics.
     */
    private void showConsentFormIfReady() {
        try {
            if (consentForm == null) {
                Log.d(tag, "Consent form is null");

            }
            if (consentForm != null) {
                Log.d(tag, "Showing consent form");
                consentForm.show();
            } else {
                Log.d(tag, "Not Showing consent form");
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }


}
