/* Stand-in for the ads SDK, which is not served here: a banner's size. */
package com.google.android.gms.ads;

public final class AdSize {

    // As wide as the screen.
    public static final AdSize SMART_BANNER = new AdSize("smart banner");

    private final String name;

    private AdSize(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
