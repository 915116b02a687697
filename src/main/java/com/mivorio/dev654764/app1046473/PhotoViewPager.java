/*
 * Adds nothing to ViewPager. The two-argument constructor is the one the layout inflater calls;
 * the one-argument constructor serves creation in code.
 */
package com.mivorio.dev654764.app1046473;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The pager of the photo viewers (layout photo_main). */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
