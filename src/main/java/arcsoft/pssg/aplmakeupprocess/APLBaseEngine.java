package arcsoft.pssg.aplmakeupprocess;

/**
 * Reference-counted owner of a native engine. A new engine starts with one reference; each
 * retain adds one and each releaseRef drops one, and the last release frees the engine through
 * cleanMemory.
 */
public class APLBaseEngine {

    protected int m_refCount = 0;

    public synchronized APLBaseEngine retain() {
        m_refCount += 1;
        return this;
    }

    public void releaseRef() {
        boolean bFree;
        synchronized (this) {
            if (m_refCount <= 0) {
                return;
            }
            m_refCount -= 1;
            bFree = (m_refCount == 0);
        }
        if (bFree) {
            cleanMemory();
        }
    }

    public synchronized int refCount() {
        return m_refCount;
    }

    /**
     * Frees what the engine holds; subclasses free their native engine here.
     */
    public void cleanMemory() {
    }
}
