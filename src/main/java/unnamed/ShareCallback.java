package unnamed;

/**
 * Told by TaskCallbacks when an executeAsync task starts and when it finishes.
 */
public interface ShareCallback {
    /** Runs on the main thread before the background work. */
    void onStart();

    /** Runs on the main thread after the background work; the flag is the executor's isCancelled(). */
    void onFinish(boolean cancelled);
}
