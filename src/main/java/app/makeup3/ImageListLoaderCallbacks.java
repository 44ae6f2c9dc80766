package app.makeup3;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jalsario.business.MakeupApp;
import com.jalsario.business.edit.pickphoto.ImageLoaderEngine;

import java.util.ArrayList;

public final class ImageListLoaderCallbacks implements s0.a_2.a_3 {
    public final l5.l<ArrayList<String>, a5.n_2> callback;
    public final String[] projection;

    @Override
    public t0.c_2<Cursor> c(int id, Bundle args) {
        String selection = ImageLoaderEngine.buildSelection();
        // Sorts by projection[1], date_modified, descending, so the newest images come first.
        return new t0.b_2(MakeupApp.getApp(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.projection, selection, null, this.projection[1] + " desc");
    }

    @Override
    public void b(t0.c_2 loader) {
        v5.y_2.h(loader, "loader");
    }

    @Override
    public void a(t0.c_2 loader, Object data) {
        Cursor result = (Cursor) data;
        v5.y_2.h(loader, "loader");
        if (result != null) {
            // A null cursor and an empty cursor both yield an empty list, the latter because
            // hasRows is false.
            boolean hasRows = result.moveToFirst();
            int indexOf = result.getColumnIndex(this.projection[0]);
            int i = -1;
            ArrayList<String> arrayList = new ArrayList<>(result.getCount());
            // Collects at most 16 entries
            while (hasRows && i < 15) {
                arrayList.add(result.getString(indexOf));
                i++;
                if (!result.moveToNext()) {
                    break;
                }
            }
            this.callback.invoke(arrayList);
            return;
        }
        this.callback.invoke(new ArrayList<>());
    }

    public ImageListLoaderCallbacks(int i, l5.l<? super ArrayList<String>, a5.n_2> callback) {
        this.callback = (l5.l<ArrayList<String>, a5.n_2>) (l5.l) callback;
        // Index 0 is the column collected into the list; index 1 is the sort key.
        this.projection = new String[]{"_id", "date_modified"};
    }
}
