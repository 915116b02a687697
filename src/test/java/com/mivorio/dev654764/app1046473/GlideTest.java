/*
 * Checks that Glide, built on first use, picks up the app's configuration: its private
 * "decodeFormat" field, read by reflection, must be PREFER_ARGB_8888.
 */
package com.mivorio.dev654764.app1046473;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GlideTest {

    @Test
    public void glideStartsWithTheAppsConfiguration() {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.getField(glide, "decodeFormat"));
    }
}
