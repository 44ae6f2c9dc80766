package com.jalsario.business.common;

/**
 * Each override casts the superclass result back to AppRequestOptions, so chained calls keep this
 * type.
 */
@SuppressWarnings("unused,deprecation")
public final class AppRequestOptions extends e2.i_2 {

    @Override
    public e2.a_2 B(boolean flag) {
        return (AppRequestOptions) super.B(flag);
    }

    @Override
    public e2.a_2 a(e2.a_2 other) {
        return (AppRequestOptions) super.a(other);
    }

    @Override
    public e2.a_2 b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public e2.a_2 c() {
        return (AppRequestOptions) super.c();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns the copy made by d_5 instead of the one from Object.clone.
        return (AppRequestOptions) super.d_5();
    }

    @Override
    public e2.a_2 d_5() {
        return (AppRequestOptions) super.d_5();
    }

    @Override
    public e2.a_2 e(Class resourceClass) {
        return (AppRequestOptions) super.e(resourceClass);
    }

    @Override
    public e2.a_2 f(o1.l strategy) {
        return (AppRequestOptions) super.f(strategy);
    }

    @Override
    public e2.a_2 g(v1.m_2 strategy) {
        return (AppRequestOptions) super.g(strategy);
    }

    @Override
    public e2.a_2 h(m1.b_2 format) {
        // Sets the same format value on two options in one chain, each through t of this class.
        return (AppRequestOptions) t(v1.n_2.f, format).t(z1.g_2.a, format);
    }

    @Override
    public e2.a_2 j() {
        // Sets flag t directly and returns this without calling the superclass.
        t = true;
        return this;
    }

    @Override
    public e2.a_2 k() {
        return (AppRequestOptions) super.k();
    }

    @Override
    public e2.a_2 l() {
        return (AppRequestOptions) super.l();
    }

    @Override
    public e2.a_2 m() {
        return (AppRequestOptions) super.m();
    }

    @Override
    public e2.a_2 o(int size) {
        // Uses one size for both sides; o(200) is p(200, 200).
        return (AppRequestOptions) p(size, size);
    }

    @Override
    public e2.a_2 p(int width, int height) {
        return (AppRequestOptions) super.p(width, height);
    }

    @Override
    public e2.a_2 q(int resourceId) {
        return (AppRequestOptions) super.q(resourceId);
    }

    @Override
    public e2.a_2 r(com.bumptech.glide.h_2 priority) {
        return (AppRequestOptions) super.r(priority);
    }

    @Override
    public e2.a_2 t(m1.h_2 option, Object value) {
        return (AppRequestOptions) super.t(option, value);
    }

    @Override
    public e2.a_2 u(m1.f_2 signature) {
        return (AppRequestOptions) super.u(signature);
    }

    @Override
    public e2.a_2 v(boolean flag) {
        return (AppRequestOptions) super.v(flag);
    }

    @Override
    public e2.a_2 x(m1.m_2 transformation) {
        // Forwards to y with true as the second argument.
        return (AppRequestOptions) y(transformation, true);
    }

    /**
     * Merges other into this instance; AppRequestManager.v uses it to wrap options of any other
     * class.
     */
    public AppRequestOptions applyOptions(e2.a_2<?> other) {
        return (AppRequestOptions) super.a(other);
    }
}
