/*
 * Shared base for the parameterized gallery tests. Each parameter row gives a gallery name, its
 * grid and viewer activity classes, its asset folder and its titles array, and the runner builds
 * one test instance per row. Before each test the image cache singleton is cleared and AsyncTask
 * work is routed to a paused executor, so photo loads run only when a test calls finishLoads;
 * after each test the override is undone. The static helpers reach grid cells, viewer pages and
 * long-press menus by child position and argument, so they depend on the layouts' child order.
 */
package com.mivorio.dev654764.app1046473;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collection;

/** Opens each gallery's grid and photo viewer, as a user does from the home screen. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public abstract class GalleryFixture {

    /**
     * The "{0}" pattern puts the first element, the gallery name, into each test's display name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        // The order inside each array must match the constructor's parameters: name, grid class,
        // viewer class, folder, titles array id.
        return Arrays.asList(
                new Object[] {"Gallery221149", Gallery221149.class, Gallery221149_Content.class,
                        "Gallery221149/gallery_0/", R.array.Gallery221149_photo_titles},
                new Object[] {"Gallery225230", Gallery225230.class, Gallery225230_Content.class,
                        "Gallery225230/gallery_2/", R.array.Gallery225230_photo_titles});
    }

    final Class<? extends FragmentActivity> grid;
    final Class<? extends FragmentActivity> viewer;
    /**
     * Ends with a slash, so folder + "photo_1.jpg" is a complete asset path.
     */
    final String folder;
    final String[] titles;
    /**
     * Holds the AsyncTask work the app queues until runAll is called; each test instance gets its
     * own.
     */
    final PausedExecutorService background = new PausedExecutorService();

    GalleryFixture(String name, Class<? extends FragmentActivity> grid,
                   Class<? extends FragmentActivity> viewer, String folder, int titles) {
        this.grid = grid;
        this.viewer = viewer;
        this.folder = folder;
        // Resolved once here, so tests compare against the displayed strings rather than the
        // resource id.
        this.titles = RuntimeEnvironment.getApplication().getResources().getStringArray(titles);
    }

    @Before
    public void runLoadsOnDemand() {
        // Nulling the static "instance" field makes the next ImageCache.getInstance build a new
        // cache, so bitmaps cached by an earlier test can't show up.
        ReflectionHelpers.setStaticField(ImageCache.class, "instance", null);
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void restoreLoads() {
        ShadowPausedAsyncTask.reset();
    }

    /** Runs the photo loads, then what they post to the main thread. */
    void finishLoads() {
        background.runAll();
        // Must come after runAll: the loads deliver their results through the main looper, and
        // without idle the ImageView drawables stay unset.
        shadowOf(Looper.getMainLooper()).idle();
    }

    RecyclerView openGrid() {
        // setup() takes the activity through create, start, resume and visible, so the recycler
        // has laid out its children before it is returned.
        return Robolectric.buildActivity(grid).setup().get().findViewById(R.id.recycler);
    }

    ActivityController<? extends FragmentActivity> openViewer(Intent intent) {
        return Robolectric.buildActivity(viewer, intent).setup();
    }

    static ImageView thumbnail(RecyclerView recycler, int position) {
        // The child index equals the adapter position only while the first item is also the first
        // child, as it is in a freshly laid-out grid.
        return recycler.getChildAt(position).findViewById(R.id.thumbnail);
    }

    /** The live page that shows the photo with that title, or null. */
    static PhotoViewerFragment page(FragmentActivity activity, String title) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Fragments without a view are skipped, so only pages that currently have a view
            // count. Every fragment in the manager must carry arguments, or getArguments() is null
            // here.
            if (title.equals(fragment.getArguments().getString("title")) && fragment.getView() != null) {
                return (PhotoViewerFragment) fragment;
            }
        }
        return null;
    }

    static View captions(PhotoViewerFragment page) {
        // Index 1 is the captions view and index 0 the photo, following the page layout's child
        // order.
        return ((ViewGroup) page.getView()).getChildAt(1);
    }

    static ImageView photo(PhotoViewerFragment page) {
        return (ImageView) ((ViewGroup) page.getView()).getChildAt(0);
    }

    /** The item of the view's long-press menu in that group, as the window builds the menu. */
    static MenuItem longPress(View view, int group) {
        // A ContextMenuBuilder takes the place of the window's menu, so the view's own
        // context-menu code fills it as it would on a real long press.
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        // Every long-press menu checked through this helper must carry the "Photo" header.
        assertEquals("Photo", menu.getHeaderTitle().toString());
        // Returns the first item whose group id matches, or null if the menu has none in that
        // group.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        return null;
    }
}
