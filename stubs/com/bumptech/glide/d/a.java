package com.bumptech.glide.d;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.f_2;
import com.bumptech.glide.module.GlideModule;

/**
 * Stand-in under this build's name {@code a}: the Glide module interface. It is a real
 * {@link GlideModule}: when Glide starts, the module fills an {@link f_2} in {@link #a(f_2)} and
 * its options go on to the {@link GlideBuilder}.
 */
public interface a extends GlideModule {

    void a(f_2 builder);

    @Override
    default void applyOptions(Context context, GlideBuilder builder) {
        f_2 options = new f_2();
        a(options);
        if (options.g != null) {
            builder.setDecodeFormat(options.g);
        }
    }

    @Override
    default void registerComponents(Context context, Glide glide) {
    }
}
