package com.jalsario.business.common;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Each override returns the superclass result cast to AppRequestBuilder, so chained calls keep the
 * subclass type.
 */
@SuppressWarnings("unused,deprecation")
public class AppRequestBuilder<TranscodeType> extends com.bumptech.glide.j_2 {

    /**
     * All arguments go unchanged to the superclass; AppRequestManager.c creates builders this way.
     */
    public AppRequestBuilder(com.bumptech.glide.c_2 glide, com.bumptech.glide.k_2 requestManager,
                             Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder) super.clone();
    }

    @Override
    public e2.a_2 B(boolean flag) {
        return (AppRequestBuilder) super.B(flag);
    }

    @Override
    public e2.a_2 a(e2.a_2 requestOptions) {
        // Routed through D_2 instead of the superclass a, so both names apply options the same
        // way.
        return (AppRequestBuilder) super.D_2(requestOptions);
    }

    @Override
    public com.bumptech.glide.j_2 D_2(e2.a_2 requestOptions) {
        return (AppRequestBuilder) super.D_2(requestOptions);
    }

    @Override
    public com.bumptech.glide.j_2 C(e2.h_2 requestListener) {
        return (AppRequestBuilder) super.C(requestListener);
    }

    @Override
    public com.bumptech.glide.j_2 N(String string) {
        // N, J, K and M all pass their model to O; only L uses the superclass method.
        return (AppRequestBuilder) O(string);
    }

    @Override
    public com.bumptech.glide.j_2 J(Uri resourceUri) {
        return (AppRequestBuilder) O(resourceUri);
    }

    @Override
    public com.bumptech.glide.j_2 K(File file) {
        return (AppRequestBuilder) O(file);
    }

    @Override
    public com.bumptech.glide.j_2 L(Integer resourceId) {
        return (AppRequestBuilder) super.L(resourceId);
    }

    @Override
    public com.bumptech.glide.j_2 M(Object model) {
        return (AppRequestBuilder) O(model);
    }

    @Override
    public e2.a_2 d_5() {
        // Returns clone(), so callers get a copy and not this builder.
        return clone();
    }

    @Override
    public e2.a_2 r(com.bumptech.glide.h_2 priority) {
        return (AppRequestBuilder) super.r(priority);
    }

    @Override
    public e2.a_2 q(int resourceId) {
        return (AppRequestBuilder) super.q(resourceId);
    }

    @Override
    public e2.a_2 v(boolean flag) {
        return (AppRequestBuilder) super.v(flag);
    }

    @Override
    public e2.a_2 u(m1.f_2 key) {
        return (AppRequestBuilder) super.u(key);
    }

    @Override
    public e2.a_2 t(m1.h_2 option, Object value) {
        return (AppRequestBuilder) super.t(option, value);
    }

    @Override
    public e2.a_2 e(Class resourceClass) {
        return (AppRequestBuilder) super.e(resourceClass);
    }

    @Override
    public e2.a_2 A(m1.m_2[] transformations) {
        return (AppRequestBuilder) super.A(transformations);
    }

    @Override
    public e2.a_2 f(o1.l strategy) {
        return (AppRequestBuilder) super.f(strategy);
    }

    @Override
    public e2.a_2 g(v1.m_2 strategy) {
        return (AppRequestBuilder) super.g(strategy);
    }

    @Override
    public e2.a_2 o(int size) {
        // One size for both sides; o(300) is p(300, 300).
        return (AppRequestBuilder) p(size, size);
    }

    @Override
    public e2.a_2 p(int width, int height) {
        return (AppRequestBuilder) super.p(width, height);
    }

    @Override
    public e2.a_2 x(m1.m_2 transformation) {
        // Forwards to y with true as the second argument.
        return (AppRequestBuilder) y(transformation, true);
    }

    @Override
    public e2.a_2 c() {
        return (AppRequestBuilder) super.c();
    }

    @Override
    public e2.a_2 k() {
        return (AppRequestBuilder) super.k();
    }

    @Override
    public e2.a_2 l() {
        return (AppRequestBuilder) super.l();
    }

    @Override
    public e2.a_2 m() {
        return (AppRequestBuilder) super.m();
    }

    @Override
    public e2.a_2 j() {
        // Sets flag t and returns this without calling the superclass, as AppRequestOptions.j
        // does.
        t = true;
        return this;
    }

}
