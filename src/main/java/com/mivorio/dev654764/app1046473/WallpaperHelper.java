/*
 * Checks for and starts wallpaper intents. Resolution goes through the package manager of
 * MivorioApplication.getInstance(), so these calls need the Application to have run onCreate.
 */
package com.mivorio.dev654764.app1046473;

import android.content.Context;
import android.content.Intent;

/**
 * How the galleries set a wallpaper: through the "Set as" chooser where an app takes it, else
 * through the system's wallpaper picker where one is installed.
 */
final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /** True when an app takes a photo through "Set as". */
    static boolean useSetAsChooser() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /** True when the system's wallpaper picker is installed. */
    static boolean hasFallbackHandler() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /** Opens the system's wallpaper picker. */
    static void openFallback(Context context) {
        context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isHandled(Intent intent) {
        return intent.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }
}
