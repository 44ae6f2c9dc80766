/*
 * A mutable makeup entry with an int id, a title, thumbnail and file URLs, and a color string.
 * Every string field is non-null: the full constructor and each string setter check for this, and
 * defaults fill in "" where no value is given. The class is not final, so it can be extended.
 */
package com.jalsario.business.edit.dao;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

@Keep
public class MakeupBase {
    private String color;
    private String fileUrl;
    private int id;
    private String thumbUrl;
    private String title;

    public MakeupBase() {
        // 31 is 1+2+4+8+16, so every bit is set: id becomes 0 and all four strings become "".
        this(0, null, null, null, null, 31, null);
    }

    public MakeupBase(int id, String title, String thumbUrl, String fileUrl, String color, int mask, DefaultConstructorMarker marker) {
        // Each mask bit maps to one argument in order: 1 id, 2 title, 4 thumbUrl, 8 fileUrl, 16
        // color. For example, mask 6 keeps the id, fileUrl and color that were passed and replaces
        // title and thumbUrl with "".
        this((mask & 1) != 0 ? 0 : id, (mask & 2) != 0 ? "" : title, (mask & 4) != 0 ? "" : thumbUrl, (mask & 8) != 0 ? "" : fileUrl, (mask & 16) != 0 ? "" : color);
    }

    public final void setColor(String color) {
        // Rejecting null keeps the rule that getColor never returns null; the other string setters
        // do the same.
        Intrinsics.checkNotNullParameter(color, "<set-?>");
        this.color = color;
    }

    public final void setFileUrl(String fileUrl) {
        Intrinsics.checkNotNullParameter(fileUrl, "<set-?>");
        this.fileUrl = fileUrl;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setThumbUrl(String thumbUrl) {
        Intrinsics.checkNotNullParameter(thumbUrl, "<set-?>");
        this.thumbUrl = thumbUrl;
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }
  

 
    public final String getColor() {
        return this.color;
    }
    public final String getFileUrl() {
        return this.fileUrl;
    }


    public final int getId() {
        return this.id;
    }

    public final String getThumbUrl() {
        return this.thumbUrl;
    }

    public final String getTitle() {
        return this.title;
    }


    public MakeupBase(int id, String title, String thumbUrl, String fileUrl, String color) {
        // All four strings are checked before any field is assigned, so a null argument stops
        // construction.
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(thumbUrl, "thumbUrl");
        Intrinsics.checkNotNullParameter(fileUrl, "fileUrl");
        Intrinsics.checkNotNullParameter(color, "color");
        this.id = id;
        this.title = title;
        this.thumbUrl = thumbUrl;
        this.fileUrl = fileUrl;
        this.color = color;
    }
}
