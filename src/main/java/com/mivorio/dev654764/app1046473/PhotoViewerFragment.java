/*
 * Builds each page in code: a black FrameLayout holding a FIT_CENTER ImageView and a translucent
 * text block aligned to the bottom. Path, title, caption and caption visibility live in the
 * arguments Bundle, so a rebuilt view starts from the last state. The photo comes from ImageCache
 * or, on a miss, from an ImageLoadTask that fills the view later. setCaptionsVisible records the
 * new state in the arguments and applies it while a view exists.
 */
package com.mivorio.dev654764.app1046473;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One page of a photo viewer: the photo, with its title and caption over its foot. A long press on
 * the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ASSET_PATH = "asset_path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captions_visible";

    private ImageCache imageCache;
    private View captions;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageCache imageCache) {
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // The cache is kept only in the field, not in the arguments. After the fragment is
        // recreated it is null, and onCreateView falls back to ImageCache.getInstance.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        String assetPath = args.getString(ASSET_PATH);
        FrameLayout page = new FrameLayout(getActivity());
        page.setBackgroundColor(Color.BLACK);

        ImageView photo = new ImageView(getActivity());
        photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.addView(photo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        // The tag is set before the lookup, so a load started by a miss finds its path on the view
        // and shows the photo.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageCache.getBitmap(assetPath, new ImageLoadTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // Clearing the tag after a hit means no later load for this path replaces the photo
            // already shown.
            photo.setTag(null);
        }
        registerForContextMenu(photo);

        LinearLayout text = new LinearLayout(getActivity());
        text.setOrientation(LinearLayout.VERTICAL);
        // Black at alpha 0xB0 (176 of 255, about 69%), so the photo shows dimly through the text.
        text.setBackgroundColor(0xB0000000);
        // Example: 12 dp at density 2.0 gives 24 px. The cast truncates, so density 1.33 gives
        // 15.96 and then 15.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.addView(textView(args.getString(TITLE), Typeface.BOLD));
        text.addView(textView(args.getString(CAPTION), Typeface.NORMAL));
        page.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        captions = text;
        captions.setVisibility(args.getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.INVISIBLE);
        return page;
    }

    private TextView textView(String value, int style) {
        TextView view = new TextView(getActivity());
        view.setText(value);
        view.setTextColor(Color.WHITE);
        view.setTypeface(null, style);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view, so the fragment keeps no destroyed view and setCaptionsVisible
        // stops at its null check.
        captions = null;
    }

    /** Shows or hides the title and caption, fading them when animate is true. */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Written first, even with no view, so the next onCreateView shows the captions in this
        // state.
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        if (captions == null) {
            return;
        }
        if (animate) {
            // Fading in runs alpha from 0 to 1, fading out from 1 to 0, over the platform's short
            // animation time.
            AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captions.startAnimation(fade);
        }
        captions.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
