/* Stand-in for the ads SDK, which is not served here: the adapter whose extras an AdRequest carries. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
