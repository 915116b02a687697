/*
 * Looks up android:colorPrimary in the context's theme, following references down to the final
 * colour value. The attribute is the platform one, added in API 21.
 */
package com.mivorio.dev654764.app1046473;

import android.content.Context;
import android.util.TypedValue;

/** Reads colours from the current theme. */
final class ThemeResolver {

    private ThemeResolver() {
    }

    /** The theme's android:colorPrimary. */
    static int resolveThemeColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true);
        return value.data;
    }
}
