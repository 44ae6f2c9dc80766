/*
 * Adapts a Kotlin Function1 to the LiveData Observer interface. onChanged switches on
 * observerType, but all nineteen numbered cases and the default run the same steps: check that the
 * callback is non-null, invoke it with the new value and discard its result. The type therefore
 * changes no behavior, and every instance forwards values the same way whatever number it was
 * built with.
 */
package app.fragment;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.jalsario.business.edit.fragments.BrandSeriesBottomFragment;
import com.jalsario.business.edit.fragments.ParseMakeupTakePhotoFragment;
import com.jalsario.business.edit.makeup.fragments.BottomFeatureSelectControllerOfVelbeLixFragment;
import com.jalsario.business.edit.makeup.fragments.BottomFilterLikeFragment;
import com.jalsario.business.edit.makeup.fragments.LiveFilterBottomFragment;
import com.jalsario.business.edit.makeup.fragments.LiveMakeupBottomFragment;
import com.jalsario.business.edit.makeup.fragments.LiveStyleBottomFragment;
import com.jalsario.business.setup.MainContentsFragment;
import com.jalsario.business.setup.MainFragment;
import com.jalsario.business.setup.MainTabFragment;
import com.jalsario.business.setup.MakeupFragment;
import com.jalsario.business.setup.fragments.BrandContentsFragment;
import com.jalsario.business.setup.fragments.BrandFragment;
import com.jalsario.business.setup.fragments.MakeupContentsFragment;
import com.jalsario.business.setup.fragments.MeContentFragment;
import com.jalsario.business.skin.fragments.SkinHistoryFragment;

public final class LiveDataObserver implements Observer {
    /**
     * Only selects a case label; since every branch is identical, any int, negatives included,
     * gives the same result.
     */
    public final int observerType;
    /**
     * Invoked once per change; it must not be null, or onChanged throws before the call.
     */
    public final Function1 callback;

    /**
     * The callback comes first and the type second, the reverse of the field order.
     */
    public LiveDataObserver(Function1 callback, int observerType) {
        this.observerType = observerType;
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object value) {
        // Values 0 to 18 hit their own case and anything else the default, but the bodies are the
        // same.
        switch (observerType) {
            case 0:
                {
                    // The local copy shadows the field, and both the check and the call use this
                    // single read.
                    Function1 callback = this.callback;
                    // Intrinsics.checkNotNullParameter throws with the name $tmp0 if callback is
                    // null, so a null callback fails here rather than at invoke.
                    Intrinsics.checkNotNullParameter(callback, "$tmp0");
                    // The value is passed through as delivered, null included, and the Function1
                    // return value is ignored.
                    callback.invoke(value);
                    return;
                }
            // Identical to case 0: the callback is the one given at construction, not one chosen
            // by type.
            case 1:
                {
                    Function1 callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$tmp0");
                    callback.invoke(value);
                    return;
                }
            case 2:
                {
                    Function1 callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$tmp0");
                    callback.invoke(value);
                    return;
                }
            case 3:
                {
                    Function1 callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$tmp0");
                    callback.invoke(value);
                    return;
                }
            case 4:
                {
                    Function1 callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$tmp0");
                    callback.invoke(value);
                    return;
                }
            case 5:
                {
                    Function1 callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$tmp0");
                    callback.invoke(value);
                    return;
                }
            case 6:
                {
                    Function1 callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$tmp0");
                    callback.invoke(value);
                    return;
                }
            case 7:
                {
                    Function1 callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$tmp0");
                    callback.invoke(value);
                    return;
                }
            case 8:
                {
                    Function1 callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$tmp0");
                    callback.invoke(value);
                    return;
                }
            case 9:
                {
                    Function1 callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$tmp0");
                    callback.invoke(value);
                    return;
                }
            // Cases 10 to 18 repeat the same body; none reads observerType again or keeps state
            // between calls.
            case 10:
                {
                    Function1 callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$tmp0");
                    callback.invoke(value);
                    return;
                }
            case 11:
                {
                    Function1 callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$tmp0");
                    callback.invoke(value);
                    return;
                }
            case 12:
                {
                    Function1 callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$tmp0");
                    callback.invoke(value);
                    return;
                }
            case 13:
                {
                    Function1 callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$tmp0");
                    callback.invoke(value);
                    return;
                }
            case 14:
                {
                    Function1 callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$tmp0");
                    callback.invoke(value);
                    return;
                }
            case 15:
                {
                    Function1 callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$tmp0");
                    callback.invoke(value);
                    return;
                }
            case 16:
                {
                    Function1 callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$tmp0");
                    callback.invoke(value);
                    return;
                }
            case 17:
                {
                    Function1 callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$tmp0");
                    callback.invoke(value);
                    return;
                }
            case 18:
                {
                    Function1 callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$tmp0");
                    callback.invoke(value);
                    return;
                }
            // Reached for any observerType outside 0 to 18, and behaves exactly like the numbered
            // cases.
            default:
                {
                    Function1 callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$tmp0");
                    callback.invoke(value);
                    // Each branch returns right after invoke, so no case falls through into the
                    // next.
                    return;
                }
        }
    }
}
