/*
 * Enumerates four paint types as plain constants without fields or methods.
 */
package arcsoft.pssg.aplmakeupprocess.session;

public enum APLPaintType {
    MAGICBRUSH(),
    COLORCONCEALER(),
    HIGHLIGHT(),
    CONTOUR();
}
