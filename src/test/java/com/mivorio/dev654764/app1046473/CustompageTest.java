/*
 * Robolectric tests of the Custompage_1597230535_8e3e452339 screen through its WebView. Each test
 * calls open() for a fresh activity, then drives the WebViewClient, WebChromeClient or download
 * listener that the screen installed. It then checks what the shadows recorded: loaded URLs,
 * started intents, toasts and dialogs. link() combines the two halves of a link check: whether the
 * client claims the URL, and which intent, if any, it started.
 */
package com.mivorio.dev654764.app1046473;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustompageTest {

    /**
     * The asset page loaded when no navigation extra is given; paths passed in the extra resolve
     * inside its folder.
     */
    private static final String PAGE = "file:///android_asset/Custompage_1597230535_8e3e452339/index.html";

    private ActivityController<Custompage_1597230535_8e3e452339> controller;
    private Custompage_1597230535_8e3e452339 page;
    private WebView webView;
    private WebViewClient client;

    /**
     * setup() takes the activity through create, start and resume, so the web view and its client
     * exist before any test step.
     */
    private void open(String navigationPage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Custompage_1597230535_8e3e452339.class);
        if (navigationPage != null) {
            intent.putExtra("com.mivorio.dev654764.app1046473.NAVIGATION_PAGE", navigationPage);
        }
        controller = Robolectric.buildActivity(Custompage_1597230535_8e3e452339.class, intent).setup();
        page = controller.get();
        webView = page.findViewById(R.id.webView1);
        // The client is taken from the shadow, so tests call its callbacks directly instead of
        // loading real pages.
        client = shadowOf(webView).getWebViewClient();
    }

    private Intent link(String url, boolean handledOutside) {
        // True means the screen handled the URL itself; false leaves it to the web view.
        assertEquals(handledOutside, client.shouldOverrideUrlLoading(webView, url));
        // Pops the next started intent from the shadow's queue, or null when the link started
        // nothing, so each call sees only its own launch.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void showsTheBundledPageOrTheAssetPageOfTheExtra() {
        open(null);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        open("/other.html");
        assertEquals("file:///android_asset/Custompage_1597230535_8e3e452339/other.html",
                shadowOf(webView).getLastLoadedUrl());
        // A path that climbs out of the asset folder is not loaded; the bundled page is shown
        // instead.
        open("/../x.html");
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void refreshReloadsThePageAndSpinsWhileItLoads() {
        open(null);
        MenuItem refresh = shadowOf(page).getOptionsMenu().findItem(R.id.refresh);
        client.onPageStarted(webView, PAGE, null);
        // The refresh item's action view is expanded while a load runs and collapsed when it ends.
        assertTrue(refresh.isActionViewExpanded());
        client.onPageFinished(webView, PAGE);
        assertFalse(refresh.isActionViewExpanded());

        webView.loadUrl("about:blank");
        shadowOf(page).clickMenuItem(R.id.refresh);
        // Refresh reloads the bundled page, not the last URL, which was about:blank.
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backStepsThroughTheWebHistory() {
        open(null);
        shadowOf(webView).setCanGoBack(true);
        // With history to go back to, the web view consumes back and the screen stays open.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());

        // Once the renderer is gone there is no web view, and back is the screen's own.
        assertTrue(client.onRenderProcessGone(webView, null));
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void linksOpenTheAppThatTakesThem() {
        open(null);
        Intent dial = link("tel://123", true);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:123", dial.getDataString());
        // Each pair is a link, then the data expected on its intent. Every link is viewed as it
        // is, except the intent: link, which is unwrapped to the Uri it targets.
        String[][] viewed = {
                {"mailto:papa@example.com", "mailto:papa@example.com"},
                {"geo:48.85,2.35", "geo:48.85,2.35"},
                {"market://details?id=x", "market://details?id=x"},
                {"vnd.youtube:abc", "vnd.youtube:abc"},
                {"sms:123", "sms:123"},
                {"smsto:123", "smsto:123"},
                {"whatsapp://send?text=hi", "whatsapp://send?text=hi"},
                {"intent://scan/#Intent;scheme=zxing;end", "zxing://scan/"},
        };
        for (String[] pair : viewed) {
            Intent view = link(pair[0], true);
            assertEquals(pair[0], Intent.ACTION_VIEW, view.getAction());
            assertEquals(pair[1], view.getDataString());
        }
        // Web links return false and start nothing, so the web view loads them itself.
        assertNull(link("https://example.com/", false));
        assertNull(link(PAGE, false));
    }

    @Test
    public void mivorioLinksOpenThePagesOfTheApp() {
        open(null);
        assertEquals(Gallery221149.class.getName(),
                link("mivorio://Gallery221149/", true).getComponent().getClassName());
        Intent custom = link("mivorio://Custompage_1597230535_8e3e452339/other.html", true);
        assertEquals(Custompage_1597230535_8e3e452339.class.getName(), custom.getComponent().getClassName());
        assertEquals("/other.html", custom.getStringExtra("com.mivorio.dev654764.app1046473.NAVIGATION_PAGE"));

        // An unknown page still counts as handled, but starts nothing and only shows a toast.
        assertNull(link("mivorio://NoSuchPage/", true));
        assertEquals("Failed to open mivorio://NoSuchPage/", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksThatNoAppTakesShowTheirToast() {
        open(null);
        // With activity checking on, a start that no installed app resolves throws, so each link
        // below reaches its not-found toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        link("tel:123", true);
        assertEquals("No dialer available", ShadowToast.getTextOfLatestToast());
        link("mailto:papa@example.com", true);
        assertEquals("No email clients configured", ShadowToast.getTextOfLatestToast());
        link("geo:0,0", true);
        assertEquals("No app found to open the map location", ShadowToast.getTextOfLatestToast());
        link("market://details?id=x", true);
        assertEquals("No app found to open the store link", ShadowToast.getTextOfLatestToast());
        link("whatsapp://send", true);
        assertEquals("No app found to open the link", ShadowToast.getTextOfLatestToast());
        // This intent: link gets the generic "Failed to open" toast with the link text appended.
        link("intent:#Intent;action=x;end", true);
        assertEquals("Failed to open intent:#Intent;action=x;end", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedPageLoadBlanksTheViewAndOffersRetry() {
        open(null);
        client.onPageStarted(webView, PAGE, null);
        // The failing URL differs from the page's, so this is a subresource error: nothing is
        // blanked and no dialog appears.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.com/a.png");
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", PAGE);
        // An error on the page itself swaps in about:blank and shows the retry dialog.
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet connection", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the retry click posted to the main looper before the reload is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        ShadowAlertDialog.reset();
        controller.pause();
        // After pause, the page is still blanked, but no dialog is shown.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", PAGE);
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Records what the page's geolocation request is answered. */
    private static final class Answers implements GeolocationPermissions.Callback {
        final List<Boolean> allowed = new ArrayList<>();

        @Override
        public void invoke(String origin, boolean allow, boolean retain) {
            // The origin must be the one passed to the prompt, and retain must be false, so no
            // answer is remembered.
            assertEquals("https://example.com", origin);
            assertFalse(retain);
            allowed.add(allow);
        }
    }

    private Answers askForLocation() {
        Answers answers = new Answers();
        // Calls the screen's chrome client as the page would, and returns the recorder for the
        // answers.
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", answers);
        return answers;
    }

    @Test
    public void geolocationIsRefusedWhileLocationIsOffForThePage() {
        open(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Both permissions are granted, yet the request is refused, because geolocationEnabled is
        // left false.
        assertEquals(List.of(false), askForLocation().allowed);
    }

    @Test
    public void geolocationAsksForThePermissionsAndAnswersThePageOnce() {
        open(null);
        // Sets the screen's private flag directly to turn location on for the page.
        ReflectionHelpers.setField(page, "geolocationEnabled", true);
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

        Answers asked = askForLocation();
        // The permissions are requested with code 1, which the results below must use.
        assertEquals(1, shadowOf(page).getLastRequestedPermission().requestCode);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        page.onRequestPermissionsResult(1, location, granted);
        page.onRequestPermissionsResult(1, location, granted);
        // The result is delivered twice, but the page is answered only once.
        assertEquals(List.of(true), asked.allowed);

        Answers denied = askForLocation();
        page.onRequestPermissionsResult(1, location, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Both permissions must be granted; a partial grant is answered with false.
        assertEquals(List.of(false), denied.allowed);

        shadowOf(page.getPackageManager()).setShouldShowRequestPermissionRationale(location[0], true);
        Answers refused = askForLocation();
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This page would like to use your location.", shadowOf(rationale).getMessage().toString());
        // When a rationale is due, a dialog explains the request, and its negative button refuses
        // it.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(false), refused.allowed);

        Answers cancelled = askForLocation();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        ShadowLooper.idleMainLooper();
        // Cancelling the rationale dialog also answers false.
        assertEquals(List.of(false), cancelled.allowed);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        // Once both permissions are already granted, the page is allowed at once without asking.
        assertEquals(List.of(true), askForLocation().allowed);
    }

    @Test
    public void aDownloadGoesToAnAppForItsTypeElseOpensAsALink() {
        open(null);
        String url = "https://example.com/card.pdf";
        // With activity checking off, the first start succeeds, so the started intent is the one
        // typed with the download's MIME type.
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
        Intent typed = shadowOf(page).getNextStartedActivity();
        assertEquals("application/pdf", typed.getType());
        assertEquals(url, typed.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("browser", "Browser");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("https");
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(browser);
        // Now only a browser taking https VIEW links is installed, so the typed intent finds no
        // app.
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(browser, links);
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
        Intent link = shadowOf(page).getNextStartedActivity();
        // The fallback opens the download URL as a plain link, with no type.
        assertNull(link.getType());
        assertEquals(url, link.getDataString());
    }
}
