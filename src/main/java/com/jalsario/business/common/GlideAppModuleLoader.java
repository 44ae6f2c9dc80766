package com.jalsario.business.common;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.jalsario.smartcam.R;

import java.io.InputStream;

import v5.y_2;

/**
 * Glide module that sets default request options and registers an OkHttpUrlLoader factory built on
 * HttpClientProvider.client, so image fetches share that client.
 */
public final class GlideAppModuleLoader extends c2.a_2 {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        y_2.h(context, "context");
        y_2.h(builder, "builder");
        e2.i_2 option = new e2.i_2()
                .q(R.color.color_f2)
                .f(o1.l.c)
                .c()
                .h(m1.b_2.PREFER_RGB_565);
        builder.m = new com.bumptech.glide.e_2(builder, option);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        y_2.h(context, "context");
        y_2.h(glide, "glide");
        registry.j(
                s1.f_2.class,
                InputStream.class,
                new OkHttpUrlLoader.Factory(HttpClientProvider.client)
        );
    }

}
