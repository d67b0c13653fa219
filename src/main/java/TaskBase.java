/**
 * Abstract task with a due time; subclasses define resolve on a SampleQueue and reset.
 */
abstract class TaskBase extends LinkedNode {
    int dueTime;

    abstract int resolve(SampleQueue queue);

    abstract void reset();

    public TaskBase() {}
}
