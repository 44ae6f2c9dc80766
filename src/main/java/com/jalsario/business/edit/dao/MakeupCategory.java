/*
 * A named group of makeup items with a fixed id, name and integer type. Its list of MakeupItem can
 * be replaced and may be null.
 */
package com.jalsario.business.edit.dao;

import androidx.annotation.Keep;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class MakeupCategory {
    private final String id;
    private ArrayList<MakeupItem> items;
    private final String name;
    private final int type;

    public MakeupCategory() {
        // 15 sets all four bits, giving id "", name "", type 0 and null items.
        this(null, null, 0, null, 15, null);
    }

    public MakeupCategory(String id, String name, int type, ArrayList items, int mask, DefaultConstructorMarker marker) {
        // Bits 1, 2, 4 and 8 pick the defaults for id, name, type and items, in that order.
        this((mask & 1) != 0 ? "" : id, (mask & 2) != 0 ? "" : name, (mask & 4) != 0 ? 0 : type, (mask & 8) != 0 ? null : items);
    }

    public final String getId() {
        return this.id;
    }

    public final ArrayList<MakeupItem> getItems() {
        // Returns the stored list itself, so callers that change it also change this category's
        // contents.
        return this.items;
    }

    public final String getName() {
        return this.name;
    }

    public final int getType() {
        return this.type;
    }

    public final void setItems(ArrayList<MakeupItem> items) {
        this.items = items;
    }

    public MakeupCategory(String id, String name, int type, ArrayList<MakeupItem> items) {
        // id and name must be non-null; items is not checked and may be null.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        this.id = id;
        this.name = name;
        this.type = type;
        this.items = items;
    }
}
