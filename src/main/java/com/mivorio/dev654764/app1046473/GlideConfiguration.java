package com.mivorio.dev654764.app1046473;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {

    @Override
    public final void a(f_2 builder) {
        // Decoding prefers ARGB_8888, which costs four bytes per pixel.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
