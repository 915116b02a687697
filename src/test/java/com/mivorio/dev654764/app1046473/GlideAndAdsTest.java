package com.mivorio.dev654764.app1046473;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GlideAndAdsTest {

    @Test
    public void glideStartsWithTheAppsConfiguration() {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.getField(glide, "decodeFormat"));
    }

    @Test
    public void everyScreenKeepsItsAdContainerHidden() {
        Class<?>[] screens = {Custompage_1597230535_8e3e452339.class, Gallery221149.class,
                Gallery221149_Content.class, Gallery225230.class, Gallery225230_Content.class};
        for (Class<?> screen : screens) {
            MivorioActivity activity = (MivorioActivity) Robolectric.buildActivity(
                    screen.asSubclass(Activity.class), new Intent()).setup().get();
            View ads = activity.findViewById(R.id.contentAdLayout);
            activity.onDelayedAdLoad();
            assertEquals(screen.getSimpleName(), View.GONE, ads.getVisibility());
        }
    }
}
