/*
 * Holds a fixed string key and two two-dimensional string grids, c1 and c2, which may be null and
 * can be replaced later through their setters.
 */
package com.jalsario.business.edit.dao;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class DefaultColor {
    private final String key;
    private String[][] c1;
    private String[][] c2;

    public DefaultColor() {
        this(null, null, null, 7, null);
    }

    /**
     * Bits 1, 2 and 4 of mask swap in the defaults: key becomes "", and c1 and c2 become null. The
     * no-argument constructor passes 7, so all three take their defaults.
     */
    public DefaultColor(String key, String[][] c1, String[][] c2, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : key, (mask & 2) != 0 ? null : c1, (mask & 4) != 0 ? null : c2);
    }

    public final String[][] getC1() {
        return this.c1;
    }

    public final String[][] getC2() {
        return this.c2;
    }



    public final String getKey() {
        return this.key;
    }

    public final void setC1(String[][] c1) {
        this.c1 = c1;
    }

    public final void setC2(String[][] c2) {
        this.c2 = c2;
    }

    public DefaultColor(String key, String[][] c1, String[][] c2) {
        // The key may be empty but not null; a null key fails here, before any field is set.
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
        this.c1 = c1;
        this.c2 = c2;
    }
}
