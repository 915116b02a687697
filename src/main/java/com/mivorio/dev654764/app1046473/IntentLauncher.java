/*
 * Starts an intent from the given activity; when no app takes it, ActivityNotFoundException
 * reaches the caller.
 */
package com.mivorio.dev654764.app1046473;

import android.app.Activity;
import android.content.Intent;

/** Starts the screens that one screen opens from another. */
final class IntentLauncher {

    private IntentLauncher() {
    }

    static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
