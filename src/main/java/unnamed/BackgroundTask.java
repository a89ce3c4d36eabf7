package unnamed;

/**
 * One task for a TaskExecutor: onStart runs on the main thread, doWork on a background thread,
 * then onFinish, or onCancelled when the work failed, on the main thread again.
 */
public class BackgroundTask {

    public BackgroundTask(Object param) {
    }

    public void onStart() {
    }

    public void doWork() {
    }

    public void onFinish() {
    }

    public void onCancelled(boolean cancelled) {
    }
}
