/* Plain stand-in for Fabric, the crash-reporting host that is not rebuilt here: it starts nothing. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
