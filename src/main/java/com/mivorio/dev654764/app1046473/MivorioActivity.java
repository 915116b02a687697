/*
 * Template for every screen: subclasses answer the abstract questions and build their views in
 * setContentView(). onCreate always runs the same sequence: detail style, super.onCreate, content,
 * then up arrow. ThemeChecker is a separate helper that recognises only the material family.
 */
package com.mivorio.dev654764.app1046473;

import android.app.ActionBar;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. onCreate applies the detail overrides to the theme of a detail
 * screen, sets the content through {@link #setContentView()} and shows the up arrow when the
 * parent screen can be reached; up closes the screen.
 */
public abstract class MivorioActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // The style must be laid over the theme before super.onCreate and setContentView, or
            // views already built would not take it on.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        // This is the platform ActionBar, which is null when the theme shows none, hence the null
        // check.
        ActionBar actionBar = getActionBar();
        if (actionBar != null && isParentReachable()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes the screen, so the user returns to whatever is below it on the back
            // stack rather than to a freshly started parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /** The style laid over the theme of a detail screen. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /** Called when the screen's ads are to be loaded again. */
    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract boolean isParentReachable();

    /** Tells whether a named theme family is available on this device. */
    public static class ThemeChecker {

        /** "material" is available from API 21 on. */
        public boolean isThemeAvailable(Context context, String theme) {
            return "material".equals(theme) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        }
    }
}
