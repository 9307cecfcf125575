package com.example.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Transformation built with the n4.a_2 filter; the strength f is handed to that filter once, at
 * construction.
 */
public class FilterTransformation extends BaseBitmapTransformation {
    private float mStrength;

    public FilterTransformation(Context context, float f) {
        // Uses Glide's shared bitmap pool.
        this(context, Glide.get(context).getBitmapPool(), f);
    }

    public FilterTransformation(Context context, BitmapPool pool, float f) {
        super(context, pool, new n4.a_2());
        this.mStrength = f;
        ((n4.a_2) getFilter()).c(this.mStrength);
    }
}
