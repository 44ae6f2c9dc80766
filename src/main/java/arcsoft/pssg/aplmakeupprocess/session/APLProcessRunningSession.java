package arcsoft.pssg.aplmakeupprocess.session;

/**
 * Counts the processing tasks of one edit session that are running, so its delegate hears
 * "begin" only for the first of overlapping tasks and "end" only when the last one leaves.
 */
public class APLProcessRunningSession {

    private int m_runningCount = 0;

    /**
     * Returns true when this is the first running task.
     */
    public synchronized boolean enterProcess() {
        m_runningCount += 1;
        return m_runningCount == 1;
    }

    /**
     * Returns true when the last running task left.
     */
    public synchronized boolean leaveProcess() {
        if (m_runningCount <= 0) {
            return false;
        }
        m_runningCount -= 1;
        return m_runningCount == 0;
    }

    public synchronized boolean isRunning() {
        return m_runningCount > 0;
    }
}
