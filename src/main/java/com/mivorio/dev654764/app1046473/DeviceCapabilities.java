/*
 * Turns links into started activities. openMivorioUri matches a mivorio link's host against the
 * page classes in R.array.activity_000_classes and hands the match to openPage. openPage loads the
 * class by name and starts it, passing the link's path as an extra. openUrl and createSmsIntent
 * cover links meant for other apps.
 */
package com.mivorio.dev654764.app1046473;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens links in other apps, and mivorio:// links in this one. */
final class DeviceCapabilities {

    /**
     * The extra key under which a page receives the path of a mivorio link.
     */
    static final String NAVIGATION_PAGE = "com.mivorio.dev654764.app1046473.NAVIGATION_PAGE";

    private DeviceCapabilities() {
    }

    /** Views the link in whatever app takes it; ActivityNotFoundException goes to the caller. */
    static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the page that mivorio://&lt;PageClass&gt;/&lt;path&gt; names, with the path as its
     * NAVIGATION_PAGE extra. False when the app has no such page.
     */
    static boolean openMivorioUri(Context context, Uri uri) {
        String page = uri.getHost();
        if (page == null) {
            return false;
        }
        for (String className : context.getResources().getStringArray(R.array.activity_000_classes)) {
            // Compares only the simple name after the last dot, ignoring case; the first matching
            // entry wins.
            if (className.substring(className.lastIndexOf('.') + 1).equalsIgnoreCase(page)) {
                return openPage(context, className, uri.getPath());
            }
        }
        return false;
    }

    /**
     * Opens the page of the app that the class names, with the path as its NAVIGATION_PAGE extra
     * when there is one. False when the class is no page of this build.
     */
    static boolean openPage(Context context, String className, String navigationPage) {
        try {
            Class<?> pageClass = Class.forName(className);
            // A class that exists but is no Activity is refused here, rather than being passed to
            // startActivity.
            if (!Activity.class.isAssignableFrom(pageClass)) {
                return false;
            }
            Intent intent = new Intent(context, pageClass);
            if (navigationPage != null) {
                intent.putExtra(NAVIGATION_PAGE, navigationPage);
            }
            context.startActivity(intent);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** A message to the sms link's number: SENDTO for smsto, VIEW for sms. */
    static Intent createSmsIntent(Uri uri, String scheme) {
        return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }
}
