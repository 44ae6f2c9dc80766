package arcsoft.pssg.aplmakeupprocess.info;

/**
 * A version counter shared between the main thread and the process thread. Each edit increases
 * it; a deprecated version belongs to a closed session and makes all pending work stale.
 */
public class APLChangeVersion {

    private int m_version;
    private boolean m_bDeprecated;

    public APLChangeVersion() {
        m_version = 0;
        m_bDeprecated = false;
    }

    public synchronized APLChangeVersion copy() {
        APLChangeVersion version = new APLChangeVersion();
        version.m_version = m_version;
        version.m_bDeprecated = m_bDeprecated;
        return version;
    }

    public synchronized void increaseVersion() {
        m_version += 1;
    }

    public synchronized int curVersion() {
        return m_version;
    }

    /**
     * Takes the other version's value; a null other changes nothing.
     */
    public synchronized void updateChangeVersion(APLChangeVersion other) {
        if (other == null) {
            return;
        }
        int otherVersion = other.curVersion();
        m_version = otherVersion;
    }

    public synchronized void markDeprecated() {
        m_bDeprecated = true;
    }

    public synchronized boolean isDeprecated() {
        return m_bDeprecated;
    }
}
