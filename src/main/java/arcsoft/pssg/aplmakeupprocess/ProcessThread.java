package arcsoft.pssg.aplmakeupprocess;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * One worker thread that takes queued data in insertion order. For each item the listener's
 * processData runs on this thread and its postResult then runs on the main thread. The
 * listener's per-thread state (engines) is set up on this thread before the first item and torn
 * down here when unInitVariant is requested, then set up again for the next item.
 */
public class ProcessThread extends Thread {

    public static abstract class ProcessListener {
        /**
         * Runs on the worker thread before the first item after start or after a tear-down.
         */
        public void initThreadVariant() {
        }

        /**
         * Runs on the worker thread.
         */
        public void processData(Object data) {
        }

        /**
         * Runs on the main thread after processData for the same item.
         */
        public void postResult(Object data) {
        }

        /**
         * Runs on the worker thread when unInitVariant was requested.
         */
        public void uninitThreadVariant() {
        }
    }

    private static final Object UNINIT_REQUEST = new Object();

    private final ArrayList<Object> m_reqQueue = new ArrayList<Object>();
    private final ProcessListener m_listener;
    private final Handler m_mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean m_bStop = false;
    private boolean m_bVariantInited = false;

    public ProcessThread(ProcessListener listener) {
        m_listener = listener;
    }

    public void addData(Object data) {
        synchronized (m_reqQueue) {
            m_reqQueue.add(data);
            m_reqQueue.notifyAll();
        }
    }

    /**
     * Queues a tear-down of the listener's per-thread state; items queued before it are
     * processed first.
     */
    public void unInitVariant() {
        addData(UNINIT_REQUEST);
    }

    /**
     * Drops the items still queued, stops the thread and waits for it to end.
     */
    public void finish() {
        synchronized (m_reqQueue) {
            m_bStop = true;
            m_reqQueue.clear();
            m_reqQueue.notifyAll();
        }
        try {
            join();
        } catch (InterruptedException e) {
        }
    }

    public final int getQueueSize() {
        synchronized (m_reqQueue) {
            return m_reqQueue.size();
        }
    }

    @Override
    public void run() {
        while (!m_bStop) {
            Object data;
            synchronized (m_reqQueue) {
                if (m_reqQueue.isEmpty()) {
                    try {
                        if (!m_bStop) {
                            m_reqQueue.wait();
                        }
                    } catch (InterruptedException e) {
                    }
                    continue;
                }
                data = m_reqQueue.remove(0);
            }

            if (m_listener == null) {
                continue;
            }

            if (data == UNINIT_REQUEST) {
                if (m_bVariantInited) {
                    m_bVariantInited = false;
                    m_listener.uninitThreadVariant();
                }
                continue;
            }

            if (!m_bVariantInited) {
                m_bVariantInited = true;
                m_listener.initThreadVariant();
            }

            m_listener.processData(data);

            final Object result = data;
            m_mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    m_listener.postResult(result);
                }
            });
        }

        if (m_bVariantInited && m_listener != null) {
            m_bVariantInited = false;
            m_listener.uninitThreadVariant();
        }
    }
}
