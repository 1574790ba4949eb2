/*
 * Subclasses Glide's RequestManager so the builders it hands out are GlideRequest instances and
 * its stored default options are always GlideOptions. as creates each GlideRequest; the asX, load
 * and download methods call the parent and cast its result, relying on the parent building those
 * requests through as. setRequestOptions wraps any plain RequestOptions before storing it.
 */
package com.teltenor.you.uchengdu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * A {@link RequestManager} for {@link com.bumptech.glide.Glide} that hands out
 * {@link GlideRequest}s and keeps its default options as {@link GlideOptions}.
 */
@SuppressWarnings({"unused", "deprecation"})
public class GlideRequests extends RequestManager {
    // Binds the manager to a lifecycle, so its requests follow that component's start, stop and
    // destroy, and to its node in the request manager tree.
    public GlideRequests(Glide glide, Lifecycle lifecycle,
                         RequestManagerTreeNode treeNode,
                         Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * @see RequestManager#as(Class)
     */
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        // Creates a GlideRequest bound to this manager for the given resource class, so
        // as(Bitmap.class) yields a GlideRequest<Bitmap>.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    /**
     * @see RequestManager#applyDefaultRequestOptions(RequestOptions)
     */
    @Override
    public synchronized GlideRequests applyDefaultRequestOptions(RequestOptions options) {
        // Merges options into the current defaults, whereas setDefaultRequestOptions below
        // replaces them; synchronized like the parent, since later requests share these defaults.
        return (GlideRequests) super.applyDefaultRequestOptions(options);
    }

    /**
     * @see RequestManager#setDefaultRequestOptions(RequestOptions)
     */
    @Override
    public synchronized GlideRequests setDefaultRequestOptions(RequestOptions options) {
        return (GlideRequests) super.setDefaultRequestOptions(options);
    }

    /**
     * @see RequestManager#addDefaultRequestListener(RequestListener)
     */
    @Override
    public GlideRequests addDefaultRequestListener(RequestListener<Object> listener) {
        // The listener is added to each request this manager starts afterwards.
        return (GlideRequests) super.addDefaultRequestListener(listener);
    }

    /**
     * @see RequestManager#asBitmap()
     */
    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    /**
     * @see RequestManager#asGif()
     */
    @Override
    public GlideRequest<GifDrawable> asGif() {
        // Decodes only animated GIF data, and the result plays as a GifDrawable.
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    /**
     * @see RequestManager#asDrawable()
     */
    @Override
    public GlideRequest<Drawable> asDrawable() {
        // Default result type for the load methods below, which all return Drawable requests.
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    /**
     * @see RequestManager#load(Bitmap)
     */
    @Override
    public GlideRequest<Drawable> load(Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    /**
     * @see RequestManager#load(Drawable)
     */
    @Override
    public GlideRequest<Drawable> load(Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    /**
     * @see RequestManager#load(String)
     */
    @Override
    public GlideRequest<Drawable> load(String string) {
        // Shortcut for asDrawable().load(string).
        return (GlideRequest<Drawable>) super.load(string);
    }

    /**
     * @see RequestManager#load(Uri)
     */
    @Override
    public GlideRequest<Drawable> load(Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    /**
     * @see RequestManager#load(File)
     */
    @Override
    public GlideRequest<Drawable> load(File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    /**
     * @see RequestManager#load(Integer)
     */
    @Override
    public GlideRequest<Drawable> load(Integer id) {
        return (GlideRequest<Drawable>) super.load(id);
    }

    /**
     * @see RequestManager#load(URL)
     */
    @Deprecated
    @Override
    public GlideRequest<Drawable> load(URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    /**
     * @see RequestManager#load(byte[])
     */
    @Override
    public GlideRequest<Drawable> load(byte[] bytes) {
        return (GlideRequest<Drawable>) super.load(bytes);
    }

    /**
     * @see RequestManager#load(Object)
     */
    @Override
    public GlideRequest<Drawable> load(Object model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    /**
     * @see RequestManager#downloadOnly()
     */
    @Override
    public GlideRequest<File> downloadOnly() {
        // The result is the cached source file rather than a decoded image; download(model) below
        // is the same with the model already set.
        return (GlideRequest<File>) super.downloadOnly();
    }

    /**
     * @see RequestManager#download(Object)
     */
    @Override
    public GlideRequest<File> download(Object model) {
        return (GlideRequest<File>) super.download(model);
    }

    /**
     * @see RequestManager#asFile()
     */
    @Override
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }

    @Override
    protected void setRequestOptions(
            RequestOptions toSet) {
        // Stored defaults must be GlideOptions; one passed in as GlideOptions is kept as is.
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            // A plain RequestOptions is copied into a new GlideOptions by apply, so one carrying
            // only centerCrop is stored as GlideOptions with centerCrop, and the caller's object
            // is left unchanged.
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }
}
