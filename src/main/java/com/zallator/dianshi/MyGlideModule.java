/*
 * Glide module whose option and component callbacks are both empty, so Glide keeps the builder's
 * default options and components untouched.
 */
package com.zallator.dianshi;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

public class MyGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }


    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
