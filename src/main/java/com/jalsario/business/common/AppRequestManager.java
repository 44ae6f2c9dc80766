/*
 * Glide request manager that hands out AppRequestBuilder instances and keeps its default options
 * as AppRequestOptions. Every load overload goes through asDrawable, whose builder comes from the
 * as override here. Options set from outside are wrapped before the superclass stores them.
 */
package com.jalsario.business.common;

import android.content.Context;
import android.net.Uri;

import java.io.File;

@SuppressWarnings("unused,deprecation,ConstantConditions")
public class AppRequestManager extends com.bumptech.glide.RequestManager {

    public AppRequestManager(com.bumptech.glide.Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle,
                             com.bumptech.glide.manager.RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(com.bumptech.glide.request.RequestOptions toSet) {
        // Options of another class are merged into a new AppRequestOptions; for example, a plain
        // RequestOptions with centerCrop becomes an AppRequestOptions with centerCrop. An
        // AppRequestOptions is passed on unchanged.
        super.setRequestOptions(!(toSet instanceof AppRequestOptions)
                ? new AppRequestOptions().applyOptions(toSet) : toSet);
    }

    @Override
    public AppRequestBuilder asBitmap() {
        // The cast holds because the superclass builds this builder through as, which here always
        // returns an AppRequestBuilder.
        return (AppRequestBuilder) super.asBitmap();
    }

    @Override
    public AppRequestBuilder as(Class resourceClass) {
        // Every builder made here is an AppRequestBuilder, built from this manager's glide and
        // context.
        return new AppRequestBuilder<>(glide,
                this, resourceClass, context);
    }

    @Override
    public AppRequestBuilder asDrawable() {
        return (AppRequestBuilder) super.asDrawable();
    }

    @Override
    public AppRequestBuilder load(File file) {
        // Each load starts from asDrawable() and loads the model into that builder.
        return (AppRequestBuilder) asDrawable().load(file);
    }

    @Override
    public AppRequestBuilder load(Uri uri) {
        return (AppRequestBuilder) asDrawable().load(uri);
    }

    @Override
    public AppRequestBuilder load(Integer integer) {
        return (AppRequestBuilder) asDrawable().load(integer);
    }

    @Override
    public AppRequestBuilder load(String string) {
        return (AppRequestBuilder) asDrawable().load(string);
    }
}
