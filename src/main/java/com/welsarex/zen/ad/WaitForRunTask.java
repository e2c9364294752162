/*
 * Runnable that polls on the application executor until its condition clears and a minimum wait
 * has passed, then posts itself through a SafeHandler. Subclasses supply run and waitCondition and
 * may override the timing hooks.
 */
package com.welsarex.zen.ad;

import com.welsarex.zen.framework.app.YHApplication;
import com.welsarex.zen.framework.utils.SafeHandler;

public abstract class WaitForRunTask implements Runnable {
    private SafeHandler handler;

    public WaitForRunTask(Object owner) {
        handler = new SafeHandler(owner);
    }

    public void execute() {
        YHApplication.getExecutorService().execute(() -> {
            long start = System.currentTimeMillis();
            long duration = 0L;

            // The loop keeps waiting while the condition holds or timein has not elapsed. It stops
            // at timeout unless that is -1, and also stops once the handler's context is invalid.
            // With the defaults it waits at most about 8000 ms in 20 ms sleeps.
            while ((waitCondition() || duration < timein()) && (timeout() == -1 || duration < timeout()) && handler.checkContextValid()) {
                try {
                    Thread.sleep(intervalMills());
                } catch (InterruptedException ignore) {
                }
                duration = System.currentTimeMillis() - start;
            }

            // run is posted even after a timeout; onTimeout is queued ahead of it only if the
            // condition still holds.
            if (duration >= timeout() && waitCondition()) {
                handler.postDelayed(this::onTimeout, delay());
            }
            handler.postDelayed(this, delay());
        });
    }

    @Override
    public abstract void run();
    public abstract boolean waitCondition();

    public void onTimeout() {
    }

    public int delay() {
        return 0;
    }

    public int timein() {
        return 0;
    }

    public int timeout() {
        return 8000;
    }

    public int intervalMills() {
        return 20;
    }
}
