package arcsoft.pssg.aplmakeupprocess.process.processStep.realhair;

/**
 * How a stroke changes a hair mask: the brush adds to it, the eraser removes from it.
 */
public enum APLAdjustPenType {
    APLAdjustPenType_Unknown,
    APLAdjustPenType_Brush,
    APLAdjustPenType_Eraser,
}
