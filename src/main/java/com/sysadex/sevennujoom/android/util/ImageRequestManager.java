package com.sysadex.sevennujoom.android.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import java.io.File;

/**
 * Typed subclass of m. The casts in the methods below throw ClassCastException if the base returns
 * a builder other than ImageRequestBuilder2.
 */
public class ImageRequestManager extends com.bumptech.glide.m {

    // Base-type overrides delegate to the typed variants declared below.
    @Override
    public com.bumptech.glide.l a(Class c) {
        // Overriding a(Class) sends every request for a builder of a given class to asType.
        return asType(c);
    }

    @Override
    public com.bumptech.glide.l a(Object o) {
        return loadDrawable(o);
    }

    @Override
    public com.bumptech.glide.l b(Object o) {
        return downloadFile(o);
    }

    @Override
    public com.bumptech.glide.l j() {
        return asBitmapRequest();
    }

    @Override
    public com.bumptech.glide.l k() {
        return asGifRequest();
    }

    @Override
    public com.bumptech.glide.l l() {
        return asDrawableRequest();
    }

    @Override
    public com.bumptech.glide.l m() {
        return asFileRequest();
    }

    @Override
    public com.bumptech.glide.l n() {
        return asDownloadOnlyRequest();
    }

    public ImageRequestManager(com.bumptech.glide.e_2 glide, com.bumptech.glide.manager.h_2 lifecycle,
                               com.bumptech.glide.manager.l requestTracker ){
        super(glide,lifecycle,requestTracker);
    }


    public <ResourceType> ImageRequestBuilder2<ResourceType> asType(Class<ResourceType> resourceClass) {
        // Builds directly, with no cast, so this is the one factory whose return type never
        // depends on the base.
        return new ImageRequestBuilder2<>(a, this, resourceClass);
    }


    public ImageRequestBuilder2<Bitmap> asBitmapRequest() {
        return (ImageRequestBuilder2<Bitmap>) super.j();
    }


    public ImageRequestBuilder2<com.bumptech.glide.d.d.e.c_2> asGifRequest() {
        return (ImageRequestBuilder2<com.bumptech.glide.d.d.e.c_2>) super.k();
    }


    public ImageRequestBuilder2<Drawable> asDrawableRequest() {
        return (ImageRequestBuilder2<Drawable>) super.l();
    }


    public ImageRequestBuilder2<Drawable> loadDrawable(Object model) {
        return (ImageRequestBuilder2<Drawable>) super.a(model);
    }


    public ImageRequestBuilder2<File> asFileRequest() {
        return (ImageRequestBuilder2<File>) super.m();
    }


    public ImageRequestBuilder2<File> downloadFile(Object model) {
        return (ImageRequestBuilder2<File>) super.b(model);
    }


    public ImageRequestBuilder2<File> asDownloadOnlyRequest() {
        return (ImageRequestBuilder2<File>) super.n();
    }

    @Override
    protected void a(@NonNull com.bumptech.glide.g.f_2 requestOptions) {
        // Options reaching super.a are always AppRequestOptions: anything else is first copied
        // into a new AppRequestOptions.
        if (requestOptions instanceof AppRequestOptions) {
            super.a(requestOptions);
        } else {
            super.a(new AppRequestOptions().applyOptions(requestOptions));
        }
    }

}
