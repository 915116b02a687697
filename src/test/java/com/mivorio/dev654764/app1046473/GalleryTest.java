/*
 * Drives each gallery through its grid and viewer, with photo loads held back until finishLoads.
 * It checks the grid's column count and cell spacing, that a thumbnail loads in the background
 * once and then comes straight from the cache, that tapping a cell starts the viewer at that
 * position, that the captions menu item toggles captions on every page and keeps that state across
 * recreation, and that the grid drops its adapter when it is detached.
 */
package com.mivorio.dev654764.app1046473;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

/** Each gallery's grid and photo viewer, as a user opens them from the home screen. */
public class GalleryTest extends GalleryFixture {

    /**
     * The parameterized runner passes each row from galleries() to this constructor.
     */
    public GalleryTest(String name, Class<? extends FragmentActivity> grid,
                       Class<? extends FragmentActivity> viewer, String folder, int titles) {
        super(name, grid, viewer, folder, titles);
    }

    @Test
    public void theGridShowsThumbnailsLoadedInTheBackgroundThenFromTheCache() {
        RecyclerView recycler = openGrid();
        // The last test relies on this subclass, which drops its adapter when it is detached.
        assertTrue(recycler instanceof DetachingRecyclerView);
        // A 320 px wide screen: 106 px would give 3.02 columns, so 4 columns of 80 px.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // Three cells are laid out, one child per photo position.
        assertEquals(3, recycler.getChildCount());
        // 4 dp around each cell, inside its 80 px column.
        View second = recycler.getChildAt(1);
        // Worked: the second cell starts at the 80 px column width plus its 4 px left margin,
        // giving 84, and is 80 - 4 - 4 = 72 px wide.
        assertEquals(80 + 4, second.getLeft());
        assertEquals(4, second.getTop());
        assertEquals(80 - 2 * 4, second.getWidth());

        ImageView first = thumbnail(recycler, 0);
        assertEquals(80, first.getLayoutParams().width);
        // The drawable stays null because the load waits on the paused executor until finishLoads.
        assertNull(first.getDrawable());
        // The tag holds the asset path being loaded; ImageLoadTaskTest shows that a load whose
        // view has since taken another tag is not shown.
        assertEquals(folder + "photo_1.jpg", first.getTag());
        finishLoads();
        BitmapDrawable shown = (BitmapDrawable) first.getDrawable();
        // 480 px photos are decoded at a quarter, still no smaller than the 80 px cells.
        assertEquals(120, shown.getBitmap().getWidth());

        // A second grid finds the bitmap in the cache: no task is queued, the very same drawable
        // is set, and no tag is set because no load is pending.
        RecyclerView again = openGrid();
        assertFalse(background.hasQueuedTasks());
        assertSame(shown, thumbnail(again, 0).getDrawable());
        assertNull(thumbnail(again, 0).getTag());
    }

    @Test
    public void tappingAThumbnailOpensTheViewerAtThatPhoto() {
        RecyclerView recycler = openGrid();
        // Clicking the child at index 1 must open the viewer at position 1.
        recycler.getChildAt(1).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(viewer.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("index_position", -1));
        // The grid must start the viewer with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // The intent the grid started is replayed into a new viewer, so the test can check where
        // the viewer lands.
        FragmentActivity photos = openViewer(open).get();
        finishLoads();
        ViewPager pager = photos.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        PhotoViewerFragment page = page(photos, titles[1]);
        assertNotNull(photo(page).getDrawable());
        ViewGroup text = (ViewGroup) captions(page);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(titles[1], ((TextView) text.getChildAt(0)).getText().toString());
    }

    @Test
    public void theCaptionsItemHidesAndShowsCaptionsOnEveryPageAndSurvivesRecreation() {
        // Without an "index_position" extra the viewer starts at page 0, so only pages 0 and 1
        // have views yet and page 2 is null.
        ActivityController<? extends FragmentActivity> controller = openViewer(new Intent());
        FragmentActivity photos = controller.get();
        ViewPager pager = photos.findViewById(R.id.pager);
        assertNull(page(photos, titles[2]));

        // Hiding animates only the current page's captions; the neighbouring page changes
        // visibility without an animation.
        shadowOf(photos).clickMenuItem(R.id.captions);
        View current = captions(page(photos, titles[0]));
        assertEquals(View.INVISIBLE, current.getVisibility());
        assertNotNull(current.getAnimation());
        View next = captions(page(photos, titles[1]));
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertNull(next.getAnimation());

        // Page 2 is only built now and must start with its captions hidden, so the state applies
        // to pages created after the click too.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, captions(page(photos, titles[2])).getVisibility());

        // The recreated activity is a new object, so it is fetched again; its page 2 still has
        // hidden captions, so the hidden state is carried across recreation.
        controller.recreate();
        photos = controller.get();
        assertEquals(View.INVISIBLE, captions(page(photos, titles[2])).getVisibility());
        // A second click shows the captions again on the current page 2 and on its neighbour, page
        // 1.
        shadowOf(photos).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captions(page(photos, titles[2])).getVisibility());
        assertEquals(View.VISIBLE, captions(page(photos, titles[1])).getVisibility());
    }

    @Test
    public void theGridDropsItsAdapterWhenItLeavesTheWindow() {
        RecyclerView recycler = openGrid();
        assertNotNull(recycler.getAdapter());
        ((ViewGroup) recycler.getParent()).removeView(recycler);
        // Removing the recycler from its parent detaches it from the window, and that alone clears
        // its adapter.
        assertNull(recycler.getAdapter());
    }
}
