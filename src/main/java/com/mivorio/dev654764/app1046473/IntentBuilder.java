/*
 * Static Uri helpers for the custom page. buildUri hands its Uri back unchanged, and toExternalUri
 * unwraps an intent: link.
 */
package com.mivorio.dev654764.app1046473;

import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

/** Builds the Uris that the custom page hands to other apps. */
final class IntentBuilder {

    private IntentBuilder() {
    }

    /** The Uri that the intent carries; the request number is kept as the caller gives it. */
    static Uri buildUri(Uri uri, int request) {
        return uri;
    }

    /** An intent: link becomes the Uri that it targets; any other link stays as it is. */
    static Uri toExternalUri(Uri uri) throws URISyntaxException {
        if (!"intent".equalsIgnoreCase(uri.getScheme())) {
            return uri;
        }
        return Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME).getData();
    }
}
