/*
 * Loads the ids of the most recently modified device images through a CursorLoader and hands them
 * to a callback as strings. onCreateLoader queries MediaStore's external images with the two
 * columns set in the constructor. onLoadFinished turns the cursor into a list of up to 16 ids, or
 * into an empty list when no cursor arrives.
 */
package app.makeup3;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jalsario.business.MakeupApp;
import com.jalsario.business.edit.pickphoto.ImageLoaderEngine;

import java.util.ArrayList;

public final class ImageListLoaderCallbacks implements androidx.loader.app.LoaderManager.LoaderCallbacks {
    public final kotlin.jvm.functions.Function1<ArrayList<String>, kotlin.Unit> callback;
    public final String[] projection;

    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection = ImageLoaderEngine.buildSelection();
        // Sorting descending on projection[1], date_modified, puts the newest images first, so the
        // capped list holds the latest ones; the row filter comes from
        // ImageLoaderEngine.buildSelection.
        return new androidx.loader.content.CursorLoader(MakeupApp.getApp(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.projection, selection, null, this.projection[1] + " desc");
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader loader) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(loader, "loader");
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader loader, Object data) {
        Cursor result = (Cursor) data;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(loader, "loader");
        if (result != null) {
            boolean hasRows = result.moveToFirst();
            int indexOf = result.getColumnIndex(this.projection[0]);
            // i starts at -1 and rows are added for i = -1 through 14, which is 16 rows; the loop
            // also stops early when moveToNext finds no more rows.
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

    /**
     * The int argument is not stored. projection[0] must stay the id column read in
     * onLoadFinished, and projection[1] must stay the sort column.
     */
    public ImageListLoaderCallbacks(int i, kotlin.jvm.functions.Function1<? super ArrayList<String>, kotlin.Unit> callback) {
        this.callback = (kotlin.jvm.functions.Function1<ArrayList<String>, kotlin.Unit>) (kotlin.jvm.functions.Function1) callback;
        this.projection = new String[]{"_id", "date_modified"};
    }
}
