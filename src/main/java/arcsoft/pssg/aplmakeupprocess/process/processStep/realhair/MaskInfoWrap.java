package arcsoft.pssg.aplmakeupprocess.process.processStep.realhair;

/**
 * Out parameter that carries the newest ready mask info a pending one depends on.
 */
public class MaskInfoWrap<T> {
    public T readyMaskInfo;
}
