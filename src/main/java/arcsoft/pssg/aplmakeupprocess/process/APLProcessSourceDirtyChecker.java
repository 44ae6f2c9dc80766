package arcsoft.pssg.aplmakeupprocess.process;

import arcsoft.pssg.aplmakeupprocess.info.APLChangeVersion;

/**
 * Tells a queued makeup task whether its work is still wanted. It remembers the edit version the
 * task was started for: the task is dirty once the source has been edited again (or closed), and
 * its result is already there once the displayed result has reached that version.
 */
public class APLProcessSourceDirtyChecker {

    private APLChangeVersion m_dirtyChangeVersion;
    private APLChangeVersion m_dispResultChangeVersion;
    private APLChangeVersion m_curDoVersion;
    private volatile boolean m_bCheckAtProccessBeginning;

    private APLProcessSourceDirtyChecker() {
    }

    /**
     * dirtyChangeVersion is the live edit version, dispResultChangeVersion the version of the
     * displayed result; the task's own version is taken from the edit version now.
     */
    public static APLProcessSourceDirtyChecker createWith(APLChangeVersion dirtyChangeVersion, APLChangeVersion dispResultChangeVersion) {
        APLProcessSourceDirtyChecker checker = new APLProcessSourceDirtyChecker();
        checker.m_dirtyChangeVersion = dirtyChangeVersion;
        checker.m_dispResultChangeVersion = dispResultChangeVersion;
        checker.m_curDoVersion = dirtyChangeVersion != null ? dirtyChangeVersion.copy() : new APLChangeVersion();
        checker.m_bCheckAtProccessBeginning = false;
        return checker;
    }

    public void setCheckAtProccessBeginning(boolean bCheck) {
        m_bCheckAtProccessBeginning = bCheck;
    }

    /**
     * The edit version this task was started for.
     */
    public APLChangeVersion getCurDoVersion() {
        return m_curDoVersion;
    }

    /**
     * True once the source was edited after the task started, or its session was closed.
     */
    public boolean isDirty() {
        if (m_dirtyChangeVersion == null) {
            return false;
        }
        return m_dirtyChangeVersion.isDeprecated() || m_dirtyChangeVersion.curVersion() != m_curDoVersion.curVersion();
    }

    /**
     * At the beginning of processing the check runs only when asked for with
     * setCheckAtProccessBeginning; at every later point it always runs.
     */
    public boolean isDirtyOfProccessBeginning(boolean isBeginning) {
        if (isBeginning && !m_bCheckAtProccessBeginning) {
            return false;
        }
        return isDirty();
    }

    /**
     * True when the displayed result already has this task's version (or a later one).
     */
    public boolean isResultReady() {
        if (m_dispResultChangeVersion == null) {
            return false;
        }
        return m_dispResultChangeVersion.curVersion() >= m_curDoVersion.curVersion();
    }
}
