/**
 * value and state are volatile, so writes to them are visible across threads.
 */
public class LinkedNode2 {
    public int flags;
    public volatile Object value;
    int hash;
    Object key;
    public volatile int state = 0;
    LinkedNode2 next;
}
