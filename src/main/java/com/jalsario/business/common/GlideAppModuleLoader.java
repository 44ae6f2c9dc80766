/*
 * Glide reads both overrides once while building its instance. applyOptions supplies the defaults
 * every load starts from unless a request overrides them, and registerComponents swaps the network
 * loader used for GlideUrl fetches.
 */
package com.jalsario.business.common;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.jalsario.smartcam.R;

import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

/**
 * Glide module that sets default request options and registers an OkHttpUrlLoader factory built on
 * HttpRequest.getHttpClient(), so image fetches share that client.
 */
public final class GlideAppModuleLoader extends com.bumptech.glide.module.AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(builder, "builder");
        // The defaults are a color_f2 placeholder while loading and disk caching of the decoded,
        // transformed resource rather than the source. Images are center-cropped and decoded as
        // RGB_565, which needs 2 bytes per pixel instead of 4 but has no alpha channel.
        com.bumptech.glide.request.RequestOptions option = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.color.color_f2)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565);
        builder.setDefaultRequestOptions(option);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(glide, "glide");
        // replace drops every loader registered earlier for GlideUrl to InputStream, so only this
        // OkHttp factory serves those loads.
        registry.replace(
                com.bumptech.glide.load.model.GlideUrl.class,
                InputStream.class,
                new OkHttpUrlLoader.Factory(com.jalsario.business.tools.HttpRequest.getHttpClient())
        );
    }

}
