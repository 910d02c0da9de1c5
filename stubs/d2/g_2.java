// Stands in for d2.g_2, an obfuscated library class that no served package holds under this name.
package d2;

import java.util.concurrent.CountDownLatch;

/**
 * The thread's work for kind 7: it counts the latch down.
 */
public class g_2 implements Runnable {
    public final int kind;
    public final q2.b_2 app;
    public final CountDownLatch latch;

    public g_2(int kind, q2.b_2 app, CountDownLatch latch) {
        this.kind = kind;
        this.app = app;
        this.latch = latch;
    }

    @Override
    public void run() {
        latch.countDown();
    }
}
