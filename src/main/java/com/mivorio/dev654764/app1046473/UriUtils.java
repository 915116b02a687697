/*
 * Static, stateless tests and rewrites of Uris. The scheme checks ignore case, and a Uri with no
 * scheme matches none of them.
 */
package com.mivorio.dev654764.app1046473;

import android.net.Uri;

/** Tells the kinds of link that the custom page meets apart, and words them for a message. */
final class UriUtils {

    private UriUtils() {
    }

    /** A link to a page of this app: mivorio://&lt;PageClass&gt;/&lt;path&gt;. */
    static boolean isMivorioUri(Uri uri) {
        return "mivorio".equalsIgnoreCase(uri.getScheme());
    }

    /** A link that the web view loads itself. */
    static boolean isWebUri(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "file".equalsIgnoreCase(scheme) || "about".equalsIgnoreCase(scheme);
    }

    /** The dialer's form of a tel link: tel://123 becomes tel:123. */
    static Uri getTelUri(Uri uri) {
        return Uri.parse("tel:" + uri.getEncodedSchemeSpecificPart().replaceFirst("^/+", ""));
    }

    /** The link as a message shows it, with its escapes decoded. */
    static String getDisplayUrl(Uri uri) {
        // Example: a link containing %20 shows a space.
        return Uri.decode(uri.toString());
    }

    /** A displayed link without its scheme: http://example.com/a becomes example.com/a. */
    static String formatDisplayUrl(String url) {
        return url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*:(//)?", "");
    }
}
