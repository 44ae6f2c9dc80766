package arcsoft.pssg.aplmakeupprocess.info;

/**
 * Which intermediate results survive a change of a face's makeup.
 */
public class APLMidResultChangeContext {
    /**
     * The skin enhancement result can be reused.
     */
    public boolean m_reserveSkinMidResult = false;
    /**
     * The image before the current face's wig can be reused.
     */
    public boolean m_reserveCurWigPrevImageMidResult = false;
    /**
     * The key points, wig control points or real hair mask changed.
     */
    public boolean m_bKeyPtsOrRhMaskModified = true;
}
