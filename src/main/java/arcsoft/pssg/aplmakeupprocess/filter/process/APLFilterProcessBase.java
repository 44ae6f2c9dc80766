/*
 * Base filter process with a name and an optional engine provider. Its live and photo hooks do
 * nothing and return false until a subclass overrides them. The provider is held through a
 * WeakReference, so getEngineProvider returns null if no provider was set or after the provider
 * has been collected.
 */
package arcsoft.pssg.aplmakeupprocess.filter.process;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.filter.engine.APLFilter;
import arcsoft.pssg.aplmakeupprocess.filter.makeupItem.APLFilterMakeupItem;

import java.lang.ref.WeakReference;

public class APLFilterProcessBase {
    private String processName;
    private WeakReference<APLFilterEngineProvider> providerWeakReference;

    public APLFilterProcessBase(String name) {
        this.processName = name;
    }

    public static APLFilterProcessBase createProcess() {
        return APLFilterProcessBase.createProcessWith("base");
    }

    public static APLFilterProcessBase createProcessWith(String name) {
        return new APLFilterProcessBase(name);
    }

    public APLFilterEngineProvider getEngineProvider() {
        if (providerWeakReference != null) {
            // Can be null even after setEngineProvider if nothing else keeps the provider alive.
            return providerWeakReference.get();
        }
        return null;
    }

    /**
     * Default hook reports failure; subclasses supply the real work.
     */
    public boolean processLiveFilter(RawImage src, boolean isAlreadyCreated, APLFilterMakeupItem makeupItem) {
        return false;
    }

    public boolean processPhotoFilter(RawImage src, RawImage dst, APLFilterMakeupItem makeupItem) {
        return false;
    }

    public void setEngineProvider(APLFilterEngineProvider provider) {
        // A null provider is ignored, so any earlier reference is kept rather than cleared.
        if (provider != null) {
            providerWeakReference = new WeakReference<>(provider);
        }
    }

    /**
     * Supplies the existing filter engine that subclasses use instead of creating their own.
     */
    public interface APLFilterEngineProvider {
        APLFilter getFilterEngine();
    }

}
