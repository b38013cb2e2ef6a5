/**
 * Runs construct() on a thread of its own, so the window stays responsive.
 */
public abstract class SwingWorker {
    Object value = null;

    public abstract Object construct();

    public void start() {
        new Thread(new Runnable() {
            public void run() {
                value = construct();
            }
        }).start();
    }
}
