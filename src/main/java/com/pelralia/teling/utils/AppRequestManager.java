/*
 * Glide RequestManager whose builders come from as() as AppRequestBuilder instances, and whose
 * stored default options are kept as AppRequestOptions. The typed asBitmap(), asGif(),
 * asDrawable() and load() overrides change nothing at run time; they only narrow the declared
 * return type of the inherited calls. setRequestOptions converts plain RequestOptions, so chained
 * calls on the defaults keep the app subtype.
 */
package com.pelralia.teling.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * as() builds AppRequestBuilder, so the casts in asBitmap(), asGif(), asDrawable() and load() hold only while the
 * superclass creates its builders through as(). A builder from anywhere else would throw
 * ClassCastException.
 */
public class AppRequestManager extends RequestManager {

    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // The inherited fields glide and context are passed through unchanged.
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }


    @Override
    public AppRequestBuilder<GifDrawable> asGif() {
        return (AppRequestBuilder<GifDrawable>) super.asGif();
    }

    @Override
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public AppRequestBuilder<Drawable> load(String s) {
        // Each load overload goes through the superclass, which starts from a Drawable builder and
        // sets the model on it; only the declared type differs here.
        return (AppRequestBuilder<Drawable>) super.load(s);
    }

    @Override
    public AppRequestBuilder<Drawable> load(File file) {
        return (AppRequestBuilder<Drawable>) super.load(file);
    }

    @Override
    public AppRequestBuilder<Drawable> load(Integer resourceId) {
        return (AppRequestBuilder<Drawable>) super.load(resourceId);
    }

    @Override
    public AppRequestBuilder<Drawable> load(Object o) {
        return (AppRequestBuilder<Drawable>) super.load(o);
    }

    @Override
    protected void setRequestOptions(RequestOptions toSet) {
        // Options that are already AppRequestOptions are stored unchanged. Any other
        // RequestOptions are merged into a new AppRequestOptions through apply(), so the stored
        // defaults keep the same settings but have the subtype.
        if (toSet instanceof AppRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new AppRequestOptions().apply(toSet));
        }
    }
}
