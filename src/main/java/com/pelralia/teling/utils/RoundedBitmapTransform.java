/*
 * A Glide transformation that rounds corners by a fixed 16 pixels, with equality and cache keys
 * built from its class id and radius.
 */
package com.pelralia.teling.utils;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds an image's corners (radius in pixels of the loaded bitmap).
 */
public class RoundedBitmapTransform extends BitmapTransformation {

    private static final String ID = "com.pelralia.teling.utils.RoundedBitmapTransform";
    private static final int RADIUS = 16;

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the bitmap keeps its loaded size.
        return TransformationUtils.roundedCorners(pool, toTransform, RADIUS);
    }

    @Override
    public boolean equals(Object o) {
        // With a fixed radius all instances are interchangeable, so Glide's memory cache may share
        // results between them; equals and hashCode must agree.
        return o instanceof RoundedBitmapTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Because RADIUS is part of the disk key, a changed radius does not reuse old cached
        // images.
        messageDigest.update((ID + RADIUS).getBytes(Charset.forName("UTF-8")));
    }
}
