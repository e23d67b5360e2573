/*
 * Glide request builder whose overrides narrow the return type of each inherited chaining call to
 * AppRequestBuilder, so a chain such as load(url).apply(options).listener(l) keeps the subtype.
 * Each override calls the superclass method and casts its result, so the loading behaviour is
 * Glide's own. The casts rely on the superclass returning this builder or a clone of it, and
 * clone() is overridden here too. New instances come through the package-private constructor,
 * which AppRequestManager.as() calls.
 */
package com.pelralia.teling.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.BaseRequestOptions;

import java.io.File;

public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so code outside this package gets builders from AppRequestManager.as(),
     * which passes its Glide, itself and its Context.
     */
    AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public AppRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        return (AppRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public AppRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (AppRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @Override
    public AppRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Object o) {
        return (AppRequestBuilder<TranscodeType>) super.load(o);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(String s) {
        return (AppRequestBuilder<TranscodeType>) super.load(s);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(File file) {
        return (AppRequestBuilder<TranscodeType>) super.load(file);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        // Object.clone keeps the runtime class, so the copy is still an AppRequestBuilder and this
        // cast succeeds.
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }
}
