/*
 * Hides the ad container of whichever screen calls loadAd; no ad is requested, and the activity
 * and slot arguments are never read.
 */
package com.mivorio.dev654764.app1046473;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Plain stand-in for an ad service: this build names none, so no ad is loaded and each screen's
 * ad container stays hidden.
 */
final class AdHelper {

    private AdHelper() {
    }

    static void loadAd(Activity activity, LinearLayout container, AdSettings.AdConfigIds config) {
        // A screen without an ad container passes null and is skipped.
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }
}
