/*
 * Holds this build's store and wallpaper settings in mutable statics, which default to Google Play
 * with wallpaper allowed. Also turns a "details?id=…" store link into its id, a Samsung store
 * link, or a started activity.
 */
package com.mivorio.dev654764.app1046473;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** This build's settings: the store it targets and whether photos may be set as wallpaper. */
final class FeatureFlags {

    enum Store {
        GOOGLE_PLAY, AMAZON, SAMSUNG
    }

    /** The store this build targets. */
    static Store store = Store.GOOGLE_PLAY;

    static boolean wallpaperDisabled = false;

    private FeatureFlags() {
    }

    static boolean isAmazonStore() {
        return store == Store.AMAZON;
    }

    static boolean isSamsungStore() {
        return store == Store.SAMSUNG;
    }

    static boolean isWallpaperDisabled() {
        return wallpaperDisabled;
    }

    /** The app id of a "details?id=…" store link, or "" when the link names none. */
    static String amazonIdFrom(String link) {
        if (link == null || !link.startsWith("details?")) {
            return "";
        }
        String id = Uri.parse("market://" + link).getQueryParameter("id");
        return id == null ? "" : id;
    }

    /** The Samsung store link for the app that the store link names, or null when it names none. */
    static String resolvePackageLink(Context context, String link) {
        String id = amazonIdFrom(link);
        return id.length() == 0 ? null : "samsungapps://ProductDetail/" + id;
    }

    /** Opens the store app's link, or the web link when no app takes the first. */
    static void openLink(Context context, String nativeLink, String httpLink) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(nativeLink)));
        } catch (ActivityNotFoundException e) {
            // This second start is not caught, so if no app takes the web link either,
            // ActivityNotFoundException reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(httpLink)));
        }
    }
}
