/**
 * Abstract task with a priority; subclasses define resolve on a SampleQueue and reset.
 */
abstract class TaskBase extends LinkedNode {
    int priority;

    abstract int resolve(SampleQueue queue);

    abstract void reset();

    public TaskBase() {}
}
