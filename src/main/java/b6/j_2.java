package b6;

import v5.y_2;

/**
 * Task that runs a Runnable and always notifies its task context afterwards,
 * even if the runnable throws.
 */
public final class j_2 extends g_2 {
    public final Runnable c;

    public j_2(Runnable c, long submissionTime, h_2 taskContext) {
        super(submissionTime, taskContext);
        this.c = c;
    }

    @Override
    public void run() {
        try {
            c.run();
        } finally {
            // Runs even if c throws, so b.a() always follows c; the exception still propagates.
            b.a();
        }
    }


    @Override
    public String toString() {
        return "Task[" + y_2.l(c) + '@' + y_2.n(c) + ", " + a + ", " + b + ']';
    }
}
