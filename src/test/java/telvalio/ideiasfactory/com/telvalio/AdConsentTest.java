/*
 * Robolectric checks of the ad consent flow in MainActivity, read only through log lines written
 * under the ConsentHelper, AdView and InterstitialAd tags. A first start with no stored consent
 * must open and close the consent form and request both ads with npa=1. Once PERSONALIZED is
 * stored, the form must stay shut and the requests carry no extras. The consent menu item must
 * request an interstitial and open the form again.
 */
package telvalio.ideiasfactory.com.telvalio;

import android.os.Looper;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.ideiasfactory.tmnussd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import telvalio.ideiasfactory.com.telvalio.activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdConsentTest {

    private static final String FORM_OPENED = "Requesting Consent: onConsentFormOpened";

    @Test
    public void startAsksForConsentOnceAndRequestsAdsByIt() {
        start();
        assertTrue(logs("ConsentHelper").contains(FORM_OPENED));
        assertTrue(logs("ConsentHelper").contains("Requesting Consent: onConsentFormClosed"));
        assertTrue(logs("AdView").contains("requested: AdRequest{AdMobAdapter=Bundle[{npa=1}]}"));
        assertTrue(logs("InterstitialAd").contains("requested: AdRequest{AdMobAdapter=Bundle[{npa=1}]}"));

        // Stores a consent answer for the app and clears the logs, so the checks below see only
        // the second start.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.PERSONALIZED);
        ShadowLog.clear();
        start();
        assertFalse(logs("ConsentHelper").contains(FORM_OPENED));
        assertTrue(logs("AdView").contains("requested: AdRequest{}"));
        assertTrue(logs("InterstitialAd").contains("requested: AdRequest{}"));
    }

    @Test
    public void menuTapsRequestAnInterstitialAndTheConsentItemAsksAgain() {
        MainActivity activity = start();
        ShadowLog.clear();
        shadowOf(activity).clickMenuItem(R.id.action_consent);
        shadowOf(Looper.getMainLooper()).idle();
        // logs() ends every message with a newline, so splitting gives one entry per message: the
        // request first, then its outcome.
        String[] interstitial = logs("InterstitialAd").split("\n");
        assertTrue(interstitial[0].contains("requested"));
        assertTrue(interstitial[1].contains("nothing shown"));
        assertTrue(logs("ConsentHelper").contains(FORM_OPENED));
        // The form closing in this test leaves the status at NON_PERSONALIZED.
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the activity posted to the main looper, which is where the consent and ad
        // code writes its logs.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String logs(String tag) {
        // Joins the messages of one tag with newlines, so contains() can match any single message.
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            text.append(item.msg).append('\n');
        return text.toString();
    }
}
