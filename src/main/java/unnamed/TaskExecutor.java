/*
 * Each execute call starts one new thread that walks the tasks in the order given and posts
 * exactly one main-thread callback per task, after that task's turn. The cancelled flag is shared
 * by that thread and the posted runnables. Nothing here clears it, so once one task fails, this
 * executor stays cancelled for every later execute call too.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs BackgroundTasks one after another on a background thread. A task whose doWork throws
 * cancels the executor: that task and the ones after it get onCancelled(true) instead of onFinish.
 */
public class TaskExecutor {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by the worker thread and read on the main thread, hence volatile.
     */
    private volatile boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    /** Call on the main thread: each task's onStart runs here and now. */
    public void execute(final BackgroundTask... tasks) {
        for (BackgroundTask task : tasks) {
            task.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final BackgroundTask task : tasks) {
                    if (!cancelled) {
                        try {
                            task.doWork();
                        } catch (RuntimeException e) {
                            // Only RuntimeException is caught; an Error ends the thread, and no
                            // callbacks are posted for that task or the ones after it.
                            cancelled = true;
                        }
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is read when the callback runs, not when it was posted, so
                            // the outcome reflects any failure recorded by then.
                            if (cancelled) {
                                task.onCancelled(true);
                            } else {
                                task.onFinish();
                            }
                        }
                    });
                }
            }
        }).start();
    }
}
