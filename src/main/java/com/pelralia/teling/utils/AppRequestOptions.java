package com.pelralia.teling.utils;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Every override only narrows the return type so that chained calls stay typed as
 * AppRequestOptions. Each cast throws ClassCastException if the superclass returns an object of
 * another type. AppRequestManager wraps plain RequestOptions into this type before they are
 * stored.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable   {

    @Override
    public AppRequestOptions sizeMultiplier(float f) {
        return (AppRequestOptions) super.sizeMultiplier(f);
    }

    @Override
    public AppRequestOptions d(boolean d) {
        return (AppRequestOptions) super.d(d);
    }

    @Override
    public AppRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public AppRequestOptions priority(Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @Override
    public AppRequestOptions d(int i) {
        return (AppRequestOptions) super.d(i);
    }

    @Override
    public AppRequestOptions c(int i) {
        return (AppRequestOptions) super.c(i);
    }

    @Override
    public AppRequestOptions c(boolean b) {
        return (AppRequestOptions) super.c(b);
    }

    @Override
    public AppRequestOptions override(int i, int i1) {
        return (AppRequestOptions) super.override(i, i1);
    }

    @Override
    public AppRequestOptions signature(Key key) {
        return (AppRequestOptions) super.signature(key);
    }

    @Override
    public AppRequestOptions p() {
        return (AppRequestOptions) super.p();
    }

    @Override
    public <T> AppRequestOptions set(Option<T> option, T value) {
        return (AppRequestOptions) super.set(option, value);
    }

    @Override
    public AppRequestOptions decode(Class<?> aClass) {
        return (AppRequestOptions) super.decode(aClass);
    }

    @Override
    public AppRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (AppRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    public AppRequestOptions o() {
        return (AppRequestOptions) super.o();
    }

    @Override
    public AppRequestOptions n() {
        return (AppRequestOptions) super.n();
    }

    @Override
    public AppRequestOptions m() {
        return (AppRequestOptions) super.m();
    }

    @Override
    public AppRequestOptions l() {
        return (AppRequestOptions) super.l();
    }

    @Override
    public AppRequestOptions k() {
        return (AppRequestOptions) super.k();
    }

    @Override
    public AppRequestOptions b(Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.b(transformation);
    }

    @Override
    public AppRequestOptions apply(RequestOptions e) {
        return (AppRequestOptions) super.apply(e);
    }

    @Override
    public AppRequestOptions j() {
        return (AppRequestOptions) super.j();
    }

    @Override
    public AppRequestOptions i() {
        return (AppRequestOptions) super.i();
    }

    /**
     * Cloning goes through p() instead of Object.clone, so a clone carries whatever state p()
     * copies.
     */
    @Override
    public Object clone() {
        return p();
    }
}
