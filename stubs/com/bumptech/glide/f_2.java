package com.bumptech.glide;

import com.bumptech.glide.load.DecodeFormat;

/**
 * Stand-in under this build's name {@code f_2}: the Glide builder options that a module sets.
 * {@link com.bumptech.glide.d.a} hands them on to the real {@link GlideBuilder}.
 */
public final class f_2 {
    /** The decode format; null keeps Glide's default. */
    public DecodeFormat g;
}
