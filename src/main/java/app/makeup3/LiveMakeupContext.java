/*
 * Groups the live makeup models with the parameter state and UI state they act on. Building an
 * instance puts it into WeakObjectCache.map under the key liveMakeupContext. The makeupViewModel
 * getter throws until that field has been assigned.
 */
package app.makeup3;

import java.util.HashMap;

import kotlin.Triple;
import app.beauty.FeatureItem;
import com.jalsario.business.common.WeakObjectCache;
import com.jalsario.business.edit.makeup.viewmodel.LiveMakeupModel;
import app.makeup2.MakeupParams;

public final class LiveMakeupContext {
    public LiveMakeupModel liveMakeupModel;
    public MakeupViewModel makeupViewModel;

    public final Triple uiState;
    public final MakeupParams state;

    public LiveMakeupContext() {
        WeakObjectCache instance = WeakObjectCache.INSTANCE;
        WeakObjectCache.map.put("liveMakeupContext", this);
        this.state = new MakeupParams(null, null, null, null, 15);
        // uiState starts as three empty HashMaps, a new FeatureItem and a CategoryConfig built
        // with mask 7, so its id, index and opacity are empty, -1 and 75.
        this.uiState = new Triple(new Triple(new HashMap(), new HashMap(), new HashMap()), new FeatureItem(), new CategoryConfig(null, 0, 0, 7));
    }

    /**
     * makeupViewModel must be assigned before this is called. A null field fails through kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException
     * instead of returning null.
     */
    public final MakeupViewModel getMakeupViewModel() {
        MakeupViewModel makeupViewModel = this.makeupViewModel;
        if (makeupViewModel != null) {
            return makeupViewModel;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("makeupViewModel");
        throw null;
    }
}
