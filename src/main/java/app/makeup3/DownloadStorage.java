package app.makeup3;

import android.os.Environment;

import com.jalsario.business.MakeupApp;

import java.io.File;

public abstract class DownloadStorage {
    public final File directory;

    public abstract Object downloadFile(String str, d5.d_2<? super File> continuation);

    public abstract File getDirectory();

    public abstract Object hasFile(String str, d5.d_2<? super Boolean> continuation);

    public DownloadStorage(m5.e_2 marker) {
        File externalFilesDir = MakeupApp.getApp().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir can return null when external storage is unavailable, so the result
        // passes through v5.y_2.e before it is stored.
        v5.y_2.e(externalFilesDir);
        this.directory = externalFilesDir;
    }
}
