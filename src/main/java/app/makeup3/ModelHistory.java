/*
 * Tracks beauty configurations for an edit: the model last applied (currentModel), a base built up
 * from plain model edits, an optional look, and latestModel, which combines them. applyModel and
 * applyLook replace the current model and rebuild latestModel from the look and the base.
 * applyStep rescales the current model and merges that step into the others. lookActive, set by
 * applyLook and cleared by applyModel, decides whether a step replaces the look or feeds the base.
 */
package app.makeup3;

import app.beauty.BeautyConfig;

public final class ModelHistory {
    public BeautyConfig lookModel = null;
    public BeautyConfig baseModel = null;
    public BeautyConfig latestModel;
    public BeautyConfig currentModel;

    public boolean lookActive;

    // The arguments are ignored; both models always start out empty.
    public ModelHistory(BeautyConfig lookModel, BeautyConfig baseModel, int defaultsMask) {}

    /**
     * Equal scales mean nothing changed, and a null currentModel, as before any apply call, also
     * leaves every model untouched. The step is a rescaled copy, so currentModel itself is not
     * altered.
     */
    public final void applyStep(int oldScale, int newScale, boolean isReset) {
        if (oldScale == newScale) {
            return;
        }
        BeautyConfig newModel = this.currentModel;
        if (newModel != null) {
            BeautyConfig step = newModel.copy();
            step.rescaleIntensity(oldScale, newScale);
            // Merge the step into the latest model
            BeautyConfig latest = this.latestModel;
            if (latest != null) {
                latest.merge(step);
            } else {
                this.latestModel = step.copy();
            }
            // Keep the step as the look, or merge it into the base model
            if (this.lookActive) {
                this.lookModel = step;
            } else {
                BeautyConfig base = this.baseModel;
                if (base != null) {
                    base.merge(step);
                }
            }
            // Merge the base model into the latest model
            if (!isReset) {
                BeautyConfig base = this.baseModel;
                if (base != null) {
                    BeautyConfig latestModel1 = this.latestModel;
                    if (latestModel1 != null) {
                        latestModel1.merge(base);
                    }
                }
            }
        }
    }

    /**
     * currentModel keeps the payload itself, not a copy. The base starts as a copy on the first
     * call. The returned object is the same one stored in latestModel.
     */
    public final BeautyConfig applyModel(BeautyConfig payload) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(payload, "mbaModel");
        this.lookActive = false;
        BeautyConfig result = payload;
        currentModel = result;
        BeautyConfig beautyConfig = this.baseModel;
        if (beautyConfig != null) {
            beautyConfig.merge(result);
        } else {
            beautyConfig = result.copy();
        }
        this.baseModel = beautyConfig;
        BeautyConfig beautyConfig2 = this.lookModel;
        if (beautyConfig2 != null) {
            BeautyConfig copy = beautyConfig2.copy();
            copy.merge(this.baseModel);
            result = copy;
        } else {
            result = beautyConfig.copy();
        }
        this.latestModel = result;
        return result;
    }

    public final BeautyConfig applyLook(BeautyConfig payload, boolean isReset) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(payload, "lookMba");
        this.lookActive = true;
        if (isReset) {
            // A reset look drops the base, so latestModel is then built from the look without base
            // merging.
            this.baseModel = null;
        }
        BeautyConfig result = payload.copy();
        this.currentModel = result;
        BeautyConfig beautyConfigCopy = result.copy();
        beautyConfigCopy.merge(this.baseModel);
        this.latestModel = beautyConfigCopy;
        this.lookModel = result.copy();
        // Returns the object stored as currentModel; lookModel and latestModel are separate
        // copies, so edits to the returned model do not reach them.
        return result;
    }
}
