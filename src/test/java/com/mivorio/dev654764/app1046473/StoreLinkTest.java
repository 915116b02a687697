/*
 * Checks the home page's store entry under each FeatureFlags.Store value by calling runIntent
 * directly with a context whose store sublink string is replaced. Each call reads the next started
 * activity, so a test sees which form of link was chosen, or that nothing started. Once
 * onlyBrowsers turns on activity checking, only http and https links resolve, which brings out the
 * web fallbacks. FeatureFlags.store is static, so it is put back after every test to keep later
 * tests on the default.
 */
package com.mivorio.dev654764.app1046473;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home's store entry, for each store a build may target. */
@RunWith(RobolectricTestRunner.class)
public class StoreLinkTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

    @After
    public void restoreTheStore() {
        FeatureFlags.store = FeatureFlags.Store.GOOGLE_PLAY;
    }

    /** The home screen, as a build whose store sublink is the given one sees it. */
    private Context withSublink(String sublink) {
        Resources own = app.getResources();
        // This anonymous Resources uses the app's own assets, metrics and configuration, and
        // answers differently only for the sublink id; every other string comes from the real
        // resources.
        Resources resources = new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.Googleplay_1583336074_1746801b4f_sublink ? sublink : super.getString(id);
            }
        };
        // getApplicationContext returns the wrapper itself, so code that switches to the
        // application context still sees the replaced resources.
        return new ContextWrapper(home) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    private String open(String sublink) {
        new Googleplay_1583336074_1746801b4f().runIntent(withSublink(sublink));
        // Null means runIntent started nothing; otherwise the started intent must be a VIEW, and
        // its data string is returned.
        Intent view = shadowOf(app).getNextStartedActivity();
        if (view == null) {
            return null;
        }
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    /** Only web browsers are installed: store links fall back to their web form. */
    private void onlyBrowsers() {
        // With checkActivities on, startActivity fails for any intent that no registered activity
        // handles, so app-scheme store links stop resolving.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("browser", "Browser");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("http");
        links.addDataScheme("https");
        // Registers one component that handles VIEW on http and https with the default category,
        // which implicit starts require.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, links);
    }

    @Test
    public void googlePlayOpensTheMarketLinkElseItsWebPage() {
        assertEquals("market://details?id=com.example", open("details?id=com.example"));
        onlyBrowsers();
        // The same sublink now yields its web form; the "dev" path goes to https while the others
        // use http.
        assertEquals("http://play.google.com/store/apps/details?id=com.example", open("details?id=com.example"));
        assertEquals("http://play.google.com/store/apps/developer?id=Papa", open("developer?id=Papa"));
        assertEquals("https://play.google.com/store/apps/dev?id=42", open("dev?id=42"));
        assertEquals("http://play.google.com/store/search?q=papa", open("search?q=papa"));
    }

    @Test
    public void amazonOpensTheAppsPageElseItsWebPageAndNeedsAnAppId() {
        FeatureFlags.store = FeatureFlags.Store.AMAZON;
        // Only the id parameter carries over: "&hl=fr" is dropped from the app-scheme link.
        assertEquals("amzn://apps/com.example", open("details?id=com.example&hl=fr"));
        onlyBrowsers();
        assertEquals("http://www.amazon.com/gp/mas/dl/com.example", open("details?id=com.example"));

        // Under AMAZON a sublink without an app id gives no link, so nothing starts and a toast
        // reports the failure.
        assertNull(open("developer?id=Papa"));
        assertEquals("Unable to open the store link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void samsungOpensTheResolvedLinkAndNothingWithoutOne() {
        FeatureFlags.store = FeatureFlags.Store.SAMSUNG;
        // Under SAMSUNG only app details resolve; a developer sublink starts nothing and, unlike
        // AMAZON, shows no toast.
        assertEquals("samsungapps://ProductDetail/com.example", open("details?id=com.example"));
        assertNull(open("developer?id=Papa"));
        assertNull(ShadowToast.getLatestToast());
    }
}
