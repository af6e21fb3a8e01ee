/*
 * Wraps a Glide RequestManager and the RequestBuilder being configured. with() starts a Drawable
 * request from Glide.with(context). Each option method replaces builder with the result of Glide's
 * call and returns the same ImageLoader, so options accumulate on one object in call order.
 * asBitmap() is the exception: it returns a new ImageLoader with a fresh bitmap builder, so it
 * must come before load and the options. into() or submit() ends the chain and starts the load.
 */
package com.ixteria.shoppingmall.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Glide request with the options the app sets inline: ImageLoader.with(ctx).load(url)
 * .placeholder(id).into(view), or asBitmap()...submit(w, h).
 */
public class ImageLoader<T> {

    private final RequestManager manager;

    /**
     * Not final, because every option swaps in the builder Glide returns.
     */
    private RequestBuilder<T> builder;

    private ImageLoader(RequestManager manager, RequestBuilder<T> builder) {
        this.manager = manager;
        this.builder = builder;
    }

    public static ImageLoader<Drawable> with(Context context) {
        RequestManager manager = Glide.with(context);
        return new ImageLoader<>(manager, manager.asDrawable());
    }

    public ImageLoader<Bitmap> asBitmap() {
        // Starts from manager.asBitmap() rather than from builder, so any url or options set
        // earlier on this loader are not carried over.
        return new ImageLoader<>(manager, manager.asBitmap());
    }

    public ImageLoader<T> load(String url) {
        builder = builder.load(url);
        return this;
    }

    public ImageLoader<T> placeholder(int resId) {
        builder = builder.apply(RequestOptions.placeholderOf(resId));
        return this;
    }

    public ImageLoader<T> error(int resId) {
        builder = builder.apply(RequestOptions.errorOf(resId));
        return this;
    }

    public ImageLoader<T> centerCrop() {
        builder = builder.apply(RequestOptions.centerCropTransform());
        return this;
    }

    /**
     * Typed by T, so a bitmap loader takes a RequestListener<Bitmap>.
     */
    public ImageLoader<T> listener(RequestListener<T> listener) {
        builder = builder.listener(listener);
        return this;
    }

    public Target<T> into(ImageView view) {
        return builder.into(view);
    }

    public FutureTarget<T> submit(int width, int height) {
        // Returns Glide's FutureTarget, whose get() waits for the load; Glide requires that wait
        // to happen off the main thread.
        return builder.submit(width, height);
    }
}
