package app.makeup3;

import androidx.fragment.app.j0_2;

import app.beauty.FeatureItem;
import com.jalsario.business.common.WeakObjectCache;
import com.jalsario.business.edit.makeup.viewmodel.LiveMakeupModel;
import app.makeup2.MakeupParams;

public final class LiveMakeupContext {
    public LiveMakeupModel liveMakeupModel;
    public MakeupViewModel makeupViewModel;

    public final j0_2 uiState;
    public final MakeupParams state;

    public LiveMakeupContext() {
        WeakObjectCache instance = WeakObjectCache.INSTANCE;
        // Registers this instance under the key liveMakeupContext while it is being constructed,
        // so it can be found through the cache.
        WeakObjectCache.map.put("liveMakeupContext", this);
        this.state = new MakeupParams(null, null, null, null, 15);
        this.uiState = new j0_2(new j0_2(null, null, null, 7), new FeatureItem(0, null, 3), new CategoryConfig(null, 0, 0, 7), 4);
    }

    /**
     * makeupViewModel must be assigned before this is called. A null field fails through v5.y_2.t
     * instead of returning null.
     */
    public final MakeupViewModel getMakeupViewModel() {
        MakeupViewModel makeupViewModel = this.makeupViewModel;
        if (makeupViewModel != null) {
            return makeupViewModel;
        }
        v5.y_2.t("makeupViewModel");
        throw null;
    }
}
