/*
 * Checks what happens when a thumbnail's tag changes while its load is running: the finished
 * bitmap is kept in ImageCache but not set on the view. Cache lookups take a load task, and the
 * last assertion shows that a hit depends on the view's size as well as the path.
 */
package com.mivorio.dev654764.app1046473;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadTaskTest {

    private static final String PHOTO = "Gallery221149/gallery_0/photo_1.jpg";

    @After
    public void restoreLoads() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void aPhotoLoadedAfterItsViewMovedOnIsCachedForItsSizeButNotShown() {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ReflectionHelpers.setStaticField(ImageCache.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        ImageCache cache = ImageCache.getInstance(app);

        ImageView thumbnail = new ImageView(app);
        thumbnail.setLayoutParams(new ViewGroup.LayoutParams(80, 80));
        thumbnail.setTag(PHOTO);
        // A miss returns null and queues the task on the paused executor, so nothing is decoded
        // until runAll.
        assertNull(cache.getBitmap(PHOTO, new ImageLoadTask(thumbnail, PHOTO)));
        // Changing the tag before the load finishes makes the view look as if it now shows another
        // photo.
        thumbnail.setTag("Gallery221149/gallery_0/photo_2.jpg");
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(thumbnail.getDrawable());
        assertNotNull(cache.getBitmap(PHOTO, new ImageLoadTask(thumbnail, PHOTO)));
        // A new ImageView has no layout params, so the same path misses: the cached bitmap is tied
        // to the 80 by 80 size.
        assertNull(cache.getBitmap(PHOTO, new ImageLoadTask(new ImageView(app), PHOTO)));
    }
}
