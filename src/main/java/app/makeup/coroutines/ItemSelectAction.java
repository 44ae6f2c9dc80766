/*
 * Handles a MakeupItem tap in the filter-like fragment: it records the item's id under
 * lastChoseIdKey, then asks the fragment to launch its item refresh for that item.
 */
package app.makeup.coroutines;

import com.jalsario.business.edit.dao.MakeupItem;
import com.jalsario.business.edit.makeup.fragments.BottomFilterLikeFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ItemSelectAction extends Lambda implements Function1 {

    public final BottomFilterLikeFragment fragment;

    public ItemSelectAction(BottomFilterLikeFragment filterLikeFragment) {
        super(1);
        fragment = filterLikeFragment;
    }

    @Override
    public Object invoke(Object second) {
        MakeupItem item = (MakeupItem) second;
        Intrinsics.checkNotNullParameter(item, "it");
        // Recorded before the launch, so the refresh already sees the new id.
        fragment.lastChosenIds.put(fragment.lastChoseIdKey, item.getId());
        fragment.launchRefreshItem(item);
        return Unit.INSTANCE;
    }
}
