/**
 * Runs construct() on a thread of its own, so the window stays responsive.
 */
public abstract class SwingWorker {
    /**
     * Runs on the new thread; start discards its return value.
     */
    public abstract Object construct();

    /**
     * Each call starts a separate thread, so two calls run construct twice at the same time.
     */
    public void start() {
        new Thread(new Runnable() {
            public void run() {
                construct();
            }
        }).start();
    }
}
