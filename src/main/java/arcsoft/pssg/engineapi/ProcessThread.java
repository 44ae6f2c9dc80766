/*
 * Runs one worker thread that drains a first-in, first-out queue of frame requests. Producers call
 * addData; run removes entries one at a time under the queue lock, then calls processData and
 * postResult outside it. Subclasses supply the real work by overriding those empty hooks. The
 * queue's monitor both guards the list and wakes the worker. finish sets the stop flag, discards
 * pending entries through destroyEntity and joins, so it has to be called from a thread other than
 * the worker.
 */
package arcsoft.pssg.engineapi;

import arcsoft.aisg.dataprovider.RawImage;

import java.util.ArrayList;

class ProcessThread extends Thread {
    /**
     * Guarded by its own monitor; entries are always taken from index 0, so requests are handled
     * in the order they were added.
     */
    private final ArrayList<RequestEntity> m_reqQueue = new ArrayList<RequestEntity>();

    /**
     * volatile so the loop condition sees a stop set by finish; it is also set under the lock, so
     * a worker about to wait sees it first.
     */
    private volatile boolean mStop = false;

    public ProcessThread() {
    }

    public void addData(RequestEntity m) {
        synchronized (m_reqQueue) {
            m_reqQueue.add(m);
            m_reqQueue.notifyAll();
        }
    }

    public void clearResult(RequestEntity reqEntity) {
    }

    /**
     * Hands each pending request to clearResult; a request the worker has already removed is not
     * affected.
     */
    public final void clearQueue() {
        synchronized (m_reqQueue) {
            while (m_reqQueue.size() > 0) {
                final RequestEntity reqEntity = m_reqQueue.remove(0);
                clearResult(reqEntity);
            }
            m_reqQueue.notifyAll();
        }
    }

    public void destroyEntity(RequestEntity reqEntity) {
    }

    /**
     * A request already in processData when this is called still finishes processData and
     * postResult before join returns, because the flag is only checked at the top of the loop.
     */
    public void finish() {
        synchronized (m_reqQueue) {
            mStop = true;
            while (m_reqQueue.size() > 0) {
                final RequestEntity reqEntity = m_reqQueue.remove(0);
                destroyEntity(reqEntity);
            }
            m_reqQueue.notifyAll();
        }
        try {
            join();
        } catch (InterruptedException e) {
        }
    }

    public final int getQueueSize() {
        return m_reqQueue.size();
    }

    public void postResult(RequestEntity reqEntity) {
    }

    public void processData(RequestEntity m) {
        return;
    }

    @Override
    public void run() {
        while (!mStop) {
            RequestEntity reqEntity = null;
            synchronized (m_reqQueue) {
                if (m_reqQueue.isEmpty()) {
                    if (mStop)
                        break;
                    try {
                        // Woken by the notifyAll in addData, clearQueue or finish.
                        m_reqQueue.wait();
                    } catch (InterruptedException e) {
                    }
                    // re-check the queue and the stop flag after waking up
                    continue;
                }

                // Removed under the lock so that processData and postResult can run without
                // blocking producers in addData.
                reqEntity = m_reqQueue.remove(0);
            }

            processData(reqEntity);

            synchronized (m_reqQueue) {
                m_reqQueue.notifyAll();
            }

            postResult(reqEntity);
        }
    }

    /**
     * Single-bit masks spaced four bits apart (0x1, 0x10, 0x100, 0x1000), plus 0x80000000, the
     * sign bit, which is negative as an int.
     */
    public static final int AlG_REALHAIR_BIT = 1;
    public static final int AlG_FACEPAINT3D_BIT = 16;
    public static final int AlG_RECORDING_BIT = 256;
    public static final int AlG_2DSTICKER_BIT = 4096;
    public static final int AlG_ONLYFDOL_BIT = 0x80000000;

    public static class RequestEntity {
        public RawImage rawImg;
        public FaceInfo faceInfo;
        public boolean bFrontCamera;
        public boolean bNeedMakeup;
        public int nDoAlgMask;
        public long timestamp;
        public long nSplitPosY;
    }
};
