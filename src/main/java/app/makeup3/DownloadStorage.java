package app.makeup3;

import android.os.Environment;

import com.jalsario.business.MakeupApp;

import java.io.File;

public abstract class DownloadStorage {
    public final File directory;

    public abstract Object startDownload(String str, kotlin.coroutines.Continuation<? super File> continuation);

    public abstract File getDirectory();

    public abstract Object isDownload(String str, kotlin.coroutines.Continuation<? super Boolean> continuation);

    public DownloadStorage() {
        File externalFilesDir = MakeupApp.getApp().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir can return null when external storage is unavailable, so the result
        // passes through kotlin.jvm.internal.Intrinsics.checkNotNull before it is stored.
        kotlin.jvm.internal.Intrinsics.checkNotNull(externalFilesDir);
        this.directory = externalFilesDir;
    }
}
