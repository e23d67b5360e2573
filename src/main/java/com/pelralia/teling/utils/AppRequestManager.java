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
 * as() builds AppRequestBuilder, so the casts in f(), e(), d() and load() hold only while the
 * superclass creates its builders through as(). A builder from anywhere else would throw
 * ClassCastException.
 */
public class AppRequestManager extends RequestManager {

    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // The inherited fields a and b are passed through unchanged.
        return new AppRequestBuilder<>(a, this, resourceClass, b);
    }

    @Override
    public AppRequestBuilder<Bitmap> f() {
        return (AppRequestBuilder<Bitmap>) super.f();
    }


    @Override
    public AppRequestBuilder<GifDrawable> e() {
        return (AppRequestBuilder<GifDrawable>) super.e();
    }

    @Override
    public AppRequestBuilder<Drawable> d() {
        return (AppRequestBuilder<Drawable>) super.d();
    }

    @Override
    public AppRequestBuilder<Drawable> load(String s) {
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
    protected void a(RequestOptions toSet) {
        if (toSet instanceof AppRequestOptions) {
            super.a(toSet);
        } else {
            super.a(new AppRequestOptions().apply(toSet));
        }
    }
}
