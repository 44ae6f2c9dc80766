/*
 * Applies an intensity item's filter type and strength to an image. The live path works on one
 * frame in place, and the photo path writes from a source image to a destination. Each path first
 * sets the filter by the enum ordinal, then sets the intensity, then runs the filter, and returns
 * false at the first step that fails. An invalid item or a null engine counts as nothing to do and
 * returns true.
 */
package arcsoft.pssg.aplmakeupprocess.filter.process;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.filter.engine.APLFilter;
import arcsoft.pssg.aplmakeupprocess.filter.makeupItem.APLFilterMakeupIntensity;
import arcsoft.pssg.aplmakeupprocess.filter.makeupItem.APLFilterMakeupItem;

public class APLIntensityFilterProcess extends APLFilterProcessBase {
    public APLIntensityFilterProcess(String name) {
        super(name);
    }

    public static APLIntensityFilterProcess createIntensityProcess() {
        return new APLIntensityFilterProcess("APLIntensityFilterProcess");
    }

    @Override
    public boolean processLiveFilter(RawImage src, boolean isAlreadyCreated, APLFilterMakeupItem makeupItem) {
        // The cast throws ClassCastException if the caller passes any other kind of makeup item.
        APLFilterMakeupIntensity editItem = (APLFilterMakeupIntensity) makeupItem;
        if (editItem.isValid()) {
            final APLFilter filter;
            // An existing engine is taken from the provider, otherwise a fresh engine is made for
            // this call.
            if (isAlreadyCreated) {
                filter = this.getEngineProvider().getFilterEngine();
            } else {
                filter = APLFilter.createFilterWith(false);
            }
            if (filter != null) {
                // The filter type goes to the engine as its enum ordinal, so reordering the enum
                // constants changes the values sent.
                boolean setRet = filter.setFilter(editItem.getFilterType().ordinal());
                if (!setRet) {
                    return setRet;
                }
                setRet = filter.setFilterIntensity(editItem.getIntensity());
                if (!setRet) {
                    return setRet;
                }
                return filter.doLiveFilter(src);
            }
        }
        // Reached both for invalid items and for a null engine, so neither is reported as an
        // error.
        return true;
    }

    @Override
    public boolean processPhotoFilter(RawImage src, RawImage dst, APLFilterMakeupItem makeupItem) {
        APLFilterMakeupIntensity editItem = (APLFilterMakeupIntensity) makeupItem;
        if (editItem.isValid()) {
            // Unlike the live path, photos always use the provider's engine.
            final APLFilter filter = this.getEngineProvider().getFilterEngine();
            if (filter != null) {
                boolean setRet = filter.setFilter(editItem.getFilterType().ordinal());
                if (!setRet) {
                    return setRet;
                }
                setRet = filter.setFilterIntensity(editItem.getIntensity());
                if (!setRet) {
                    return setRet;
                }
                return filter.doFilter(src, dst);
            }
        }
        // As in the live path, an item that is invalid or has no engine still yields true.
        return true;
    }

}
