/*
 * Loads one asset photo for one ImageView. The constructor fixes the decode size on the calling
 * thread. doInBackground reads the photo's bounds, then decodes it with a power-of-two sample
 * size. onPostExecute stores the result in ImageCache and sets it on the view only if the view's
 * tag still equals the path.
 */
package com.mivorio.dev654764.app1046473;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset photo off the main thread, scaled down to the view's size, caches it and shows
 * it in the view while the view's tag still names that photo.
 */
final class ImageLoadTask extends AsyncTask<Context, Void, BitmapDrawable> {

    private final ImageView view;
    private final String assetPath;
    /** The size the photo is decoded for: the view's laid out size, else the screen's. */
    final int size;

    ImageLoadTask(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
        // PhotoViewerFragment adds its view with MATCH_PARENT, which is -1, before creating this
        // task, so the screen's size is used there.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.width > 0 && params.height > 0) {
            size = Math.max(params.width, params.height);
        } else {
            DisplayMetrics metrics = view.getResources().getDisplayMetrics();
            size = Math.max(metrics.widthPixels, metrics.heightPixels);
        }
    }

    @Override
    protected BitmapDrawable doInBackground(Context... contexts) {
        Context context = contexts[0];
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds pass fills outWidth and outHeight without allocating pixels. Each decode
            // reopens the asset, because the first stream has already been read.
            decode(context, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Halve while the photo stays at least as large as the view.
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
                // Example: 4000×3000 with size 1080. 4000/2=2000 passes, 4000/4=1000 does not, so
                // the sample is 2 and the photo decodes at 2000×1500.
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(context, options);
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(Context context, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        ImageCache.getInstance(view.getContext()).put(assetPath, size, drawable);
        // A view reused for another photo carries that photo's path, so this decode is cached but
        // not shown there.
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
