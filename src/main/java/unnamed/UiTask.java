/*
 * One action that takes no arguments and returns nothing.
 */
package unnamed;

/**
 * A piece of work that BaseAppCompat's handler runs on the main thread (see postOnMain).
 */
public interface UiTask {
    void run();
}
