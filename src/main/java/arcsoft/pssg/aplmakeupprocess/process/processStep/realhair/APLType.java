package arcsoft.pssg.aplmakeupprocess.process.processStep.realhair;

/**
 * What a mask is for: the real hair colour or a paint (brush) effect.
 */
public enum APLType {
    REALHAIR,
    PAINT,
}
