/*
 * Holds the per-edit objects tied to one source image path: the shared RawImage, the makeup
 * session, the MakeupViewModel and the RedoUndoManager. Only sourcePath is fixed at construction.
 * The rest are filled in later by direct field writes or the setter, and the getters turn a
 * missing value into an exception instead of a null.
 */
package app.makeup3;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic;

public final class EditSessionState {
    public RawImage featureSelectShareImage;
    public APLMakeupPublic.APLMakeupSession makeupSession;
    public MakeupViewModel makeupViewModel;
    public RedoUndoManager redoManager;

    public final String sourcePath;

    public EditSessionState(String sourcePath) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sourcePath, "sourcePath");
        this.sourcePath = sourcePath;
    }

    /**
     * These getters require the field to be assigned first. An unassigned field fails through
     * kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException with the field's name instead of returning null.
     */
    public final RawImage getFeatureSelectShareImage() {
        RawImage rawImage = this.featureSelectShareImage;
        if (rawImage != null) {
            return rawImage;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("featureSelectShareRawImage");
        // throwUninitializedPropertyAccessException always throws, so throw null is never reached;
        // it only ends the method to satisfy Java's return rules.
        throw null;
    }

    public final MakeupViewModel getMakeupViewModel() {
        MakeupViewModel makeupViewModel = this.makeupViewModel;
        if (makeupViewModel != null) {
            return makeupViewModel;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("makeupViewModel");
        throw null;
    }

    public final RedoUndoManager getRedoManager() {
        RedoUndoManager redoManager = this.redoManager;
        if (redoManager != null) {
            return redoManager;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("redoManager");
        throw null;
    }

    /**
     * Accepts null, which makes the getter throw again until a new image is set.
     */
    public final void setFeatureSelectShareImage(RawImage image) {
        this.featureSelectShareImage = image;
    }
}
