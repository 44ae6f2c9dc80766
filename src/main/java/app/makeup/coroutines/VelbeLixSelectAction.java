/*
 * Handles a look being picked in the VelbeLix controller fragment. It shows the title, stores the
 * item and sets the slider to the item's level for the current feature key, or 70 when the item
 * has no Intensity. When an Intensity exists, it cancels any earlier download job and launches a
 * new download-and-apply coroutine with that level.
 */
package app.makeup.coroutines;

import android.widget.TextView;

import com.jalsario.business.edit.dao.VelbeLixItem;
import com.jalsario.business.edit.dao.Intensity;
import com.jalsario.business.edit.dao.MakeupBase;
import com.jalsario.business.edit.makeup.fragments.BottomFeatureSelectControllerOfVelbeLixFragment;
import com.jalsario.business.edit.widgets.StyledSeekBar;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.Job;

public final class VelbeLixSelectAction extends Lambda implements Function2 {

    public final BottomFeatureSelectControllerOfVelbeLixFragment fragment;

    public VelbeLixSelectAction(BottomFeatureSelectControllerOfVelbeLixFragment fragment) {
        super(2);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object first, Object second) {
        ((Boolean) first).booleanValue();
        MakeupBase base = (MakeupBase) second;
        Intrinsics.checkNotNullParameter(base, "it");
        // A title view not yet set raises the uninitialized-property error.
        TextView textView = fragment.titleView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("titleTextView");
            throw null;
        }
        textView.setText(base.getTitle());
        // A MakeupBase that is not an VelbeLixItem fails here with ClassCastException, after the
        // title has already been set.
        VelbeLixItem item = (VelbeLixItem) base;
        fragment.velbeLixItem = item;
        Intensity intensity = item.getIntensity();
        // 70 is the slider value used when the item carries no Intensity.
        int p = 70;
        if (intensity != null) {
            // The key comes from the last feature chosen in FeatureSelectAction.
            p = app.makeup.coroutines.IntensityLevels.featureLevel(intensity, fragment.currentFeatureKey);
        }
        StyledSeekBar styledSeekBar = fragment.seekBar;
        if (styledSeekBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("seekBar");
            throw null;
        }
        styledSeekBar.setProgress(p);
        Intensity intensity2 = item.getIntensity();
        if (intensity2 != null) {
            // Same lookup as above, so it2 always equals p when reached.
            int it2 = app.makeup.coroutines.IntensityLevels.featureLevel(intensity2, fragment.currentFeatureKey);
            int progress = p;
            Job job = fragment.featureHelper;
            // Cancelling first leaves only the newest pick's download running.
            if (job != null) {
                job.cancel((java.util.concurrent.CancellationException) null);
            }
            // Launched in the fragment's lifecycle scope, so the job is cancelled when that
            // lifecycle is destroyed; with no Intensity no job starts and an earlier one keeps
            // running.
            fragment.featureHelper = kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(fragment), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> DownloadAndApplyCoroutineKt.downloadAndApply(fragment, base, it2, progress, cont));
        }
        return Unit.INSTANCE;
    }
}
