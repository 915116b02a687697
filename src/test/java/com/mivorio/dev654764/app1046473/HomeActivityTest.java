/*
 * Checks the home screen: the first child of its content view is a ListView of the titles in
 * activity_000_titles. Tapping positions 0 to 2 starts the matching page activities, while
 * position 3 views a store link. It also checks that only the pages show the up button and that
 * pressing up finishes the page.
 */
package com.mivorio.dev654764.app1046473;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own home activity
     * and list.
     */
    private final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    private final ListView pages =
            (ListView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);

    /**
     * performItemClick with a null view still runs the list's item listener for that position; the
     * started intent is read from the activity's shadow, which returns null if nothing was
     * started.
     */
    private Intent tap(int position) {
        pages.performItemClick(null, position, position);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void listsEveryPageByTitleAndOpensTheOneTapped() {
        String[] titles = home.getResources().getStringArray(R.array.activity_000_titles);
        // Four entries: the three pages at positions 0 to 2 and the store entry at position 3.
        assertEquals(4, pages.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pages.getItemAtPosition(i));
        }
        assertEquals("Birthday Message", titles[0]);

        assertEquals(Custompage_1597230535_8e3e452339.class.getName(), tap(0).getComponent().getClassName());
        assertEquals(Gallery221149.class.getName(), tap(1).getComponent().getClassName());
        assertEquals(Gallery225230.class.getName(), tap(2).getComponent().getClassName());
    }

    @Test
    public void theStoreEntryViewsTheMarketLink() {
        Intent store = tap(3);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.mivorio.dev654764.app1046473", store.getDataString());
    }

    @Test
    public void aPageShowsUpWhichClosesIt() {
        // Masking with DISPLAY_HOME_AS_UP gives 0, so the home screen shows no up button.
        assertEquals(0, home.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        Gallery221149 page = Robolectric.buildActivity(Gallery221149.class).setup().get();
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, page.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());
    }
}
