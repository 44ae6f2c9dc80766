package com.jalsario.business.common;

import android.content.Context;
import android.net.Uri;

import java.io.File;

@SuppressWarnings("unused,deprecation,ConstantConditions")
public class AppRequestManager extends com.bumptech.glide.k_2 {

    public AppRequestManager(com.bumptech.glide.c_2 glide, b2.h_2 lifecycle,
                             b2.l treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Options of any other class are first copied into a new AppRequestOptions, so the superclass
     * always receives that class.
     */
    @Override
    public void v(e2.i_2 toSet) {
        super.v(!(toSet instanceof AppRequestOptions)
                ? new AppRequestOptions().applyOptions(toSet) : toSet);
    }

    @Override
    public com.bumptech.glide.j_2 h() {
        return (AppRequestBuilder) super.h();
    }

    @Override
    public com.bumptech.glide.j_2 c(Class resourceClass) {
        // Every builder made here is an AppRequestBuilder, built from this manager's fields a and
        // b.
        return new AppRequestBuilder<>(a,
                this, resourceClass, b);
    }

    @Override
    public com.bumptech.glide.j_2 n() {
        return (AppRequestBuilder) super.n();
    }

    @Override
    public com.bumptech.glide.j_2 q(File file) {
        // Casts the result of n() and calls O directly; p, r and s use the builder's J, L and N.
        return (AppRequestBuilder) ((AppRequestBuilder) n()).O(file);
    }

    @Override
    public com.bumptech.glide.j_2 p(Uri uri) {
        return (AppRequestBuilder) n().J(uri);
    }

    @Override
    public com.bumptech.glide.j_2 r(Integer integer) {
        return (AppRequestBuilder) n().L(integer);
    }

    @Override
    public com.bumptech.glide.j_2 s(String string) {
        return (AppRequestBuilder) n().N(string);
    }
}
