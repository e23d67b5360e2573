/*
 * Glide wrappers that load an image into an ImageView. They load either from a URL, sent with an
 * accessKey request header and no disk caching, or from a local file path with automatic disk
 * caching. Each builds RequestOptions with the app logo as placeholder and error image, adds an
 * optional crop or rounded-corner transform and an optional fixed size, and attaches the optional
 * LoadCallback through listen. It then starts the load with into(). loadImageSimple loads a file
 * path with no transform; loadImage loads a URL with the logo as fallback.
 */
package com.pelralia.teling.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.pelralia.teling.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class ImageLoader {

    /**
     * Receives only the outcome, without the drawable or the exception.
     */
    public interface LoadCallback {

        void onResourceReady();

        void onLoadFailed();
    }

    public static void loadImageSimple(Context context, String url, ImageView imageView, int width, int height, LoadCallback loadCallback) {

        // url is treated as a local file path here, and transformType 0 means no transform.
        loadFileImage(context, url, imageView, width, height, loadCallback, 0);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int width, int height,
                                 LoadCallback loadCallback, int transformType) {

        // An image of -1 makes loadImageWithOptions use the logo for both placeholder and error.
        loadImageWithOptions(context, url, imageView, width, height, loadCallback, transformType, -1);
    }

    public static void loadImageWithOptions(Context context, String url, ImageView imageView, int width, int height,
                                     final LoadCallback loadCallback, int transformType, int image) {

        // Glide mutates an unlocked RequestOptions in place, so the later calls in the branches
        // below add to this same object without reassigning it.
        final RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(new GlideUrl(url, new LazyHeaders.Builder()
                        .addHeader("accessKey", "YOUR_ACCESS_KEY")
                        .build()));

        // 1: center crop, 2: rounded corners
        if (1 == transformType) {
            options.centerCrop();
        } else if (2 == transformType) {
            options.transform(new RoundedBitmapTransform());
        }

        // A width of 0 leaves sizing to the view. Any other width fixes both dimensions, using
        // height as given.
        if (width != 0) {
            options.override(width, height);
        }

        // -1 means the caller gave no image, so the logo is used. Any other value is taken as a
        // drawable resource id.
        if (-1 == image) {
            options.error(R.drawable.logo);
            image = R.drawable.logo;
        }

        // Runs after the defaults, so a caller's image replaces the logo as both placeholder and
        // error drawable.
        options.placeholder(image).error(image);

        // The listener is attached before apply().into(), because into() starts the request.
        listen(requestBuilder, loadCallback);

        requestBuilder.apply(options).into(imageView);
    }

    public static void loadFileImage(Context context, String url, ImageView imageView, int width, int height,
                                     LoadCallback loadCallback, int transformType) {

        RequestManager requestManager = Glide.with(context);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        // url is read as a path in local storage, not a network address. A missing or undecodable
        // file shows the logo.
        RequestBuilder<Drawable> requestBuilder = requestManager.load(new File(url));

        if (1 == transformType) {
            options.centerCrop();
        } else if (2 == transformType) {
            options.transform(new RoundedBitmapTransform());
        }

        if (width != 0) {
            options.override(width, height);
        }

        listen(requestBuilder, loadCallback);

        requestBuilder.apply(options).into(imageView);
    }

    /**
     * Reports the load's outcome to the callback, if there is one. Both listeners return false so
     * Glide still places the loaded drawable or error drawable into the ImageView.
     */
    private static void listen(RequestBuilder<Drawable> requestBuilder, final LoadCallback loadCallback) {
        // With no callback, no listener is set and Glide handles the outcome alone.
        if (loadCallback != null) {
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    loadCallback.onLoadFailed();
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    loadCallback.onResourceReady();
                    return false;
                }
            });
        }
    }
}
