/*
 * Builds the home screen as a ListView of the titles array. A tap takes the same position in the
 * classes array and opens that page. The one exception is a single page class, which is run
 * through its own runIntent instead.
 */
package com.mivorio.dev654764.app1046473;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The home screen: lists the pages of R.array.activity_000_classes under their titles and opens
 * the one tapped.
 */
public class HomeActivity extends MivorioActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void setContentView() {
        ListView pages = new ListView(this);
        pages.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.activity_000_titles)));
        pages.setOnItemClickListener(this);
        setContentView(pages);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Titles and classes are parallel arrays indexed by list position, so classes must be at
        // least as long as titles.
        String className = getParentClassNamesArray()[position];
        if (className.equals(Googleplay_1583336074_1746801b4f.class.getName())) {
            new Googleplay_1583336074_1746801b4f().runIntent(this);
            return;
        }
        // openPage's result is dropped, so tapping a class that is not an Activity does nothing.
        DeviceCapabilities.openPage(this, className, null);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Home";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean isParentReachable() {
        // False means MivorioActivity.onCreate never shows the up arrow on this screen.
        return false;
    }
}
