/**
 * value and state are volatile, so writes to them are visible across threads.
 */
public class PlatformTask {
    public int kind;
    /**
     * Null until the task succeeds; after a failure it stays null.
     */
    public volatile Object value;
    int number;
    Object target;
    public volatile int state = 0;
    /**
     * The queue link, used by Platform only under its lock.
     */
    PlatformTask next;
}
