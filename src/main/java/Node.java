/**
 * A sound source in the mixer's tree. The mixer links the nodes of one rebuild through next (its
 * bucket chains), records the bucket priority in priority and marks the nodes it may mix with
 * processed; the list links inherited from LinkedNode stay free for the queue that holds the node.
 */
abstract class Node extends LinkedNode {
    Node next;
    int priority;
    NodeGroup group;
    boolean processed;
    /**
     * These count calls to getPriority and update.
     */
    static int priorityCount;
    static int updateCount;

    /**
     * Starts a walk over the children, which nextChild continues; SampleStreams returns null from
     * both because it has no children.
     */
    abstract Node firstChild();

    abstract Node nextChild();

    /**
     * The work this node costs the mixer's rebuild.
     */
    abstract int available();

    /**
     * Called by update only when processed is set; SampleStreams adds onto the values already in
     * samples.
     */
    abstract void mixInto(int[] samples, int offset, int count);

    /**
     * Called by update otherwise, so the node moves on by count samples without producing output.
     */
    abstract void skipSamples(int count);

    /**
     * Full weight, 255: a child keeps its parent's priority, e.g. 255 * 255 >> 8 = 254.
     */
    int getPriority() {
        try {
            priorityCount++;
            return 255;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Node.getPriority(" + ')');
        }
    }

    /**
     * Mixes count samples when the last rebuild picked this node, else moves on by count samples
     * without output.
     */
    final void update(int[] samples, int offset, int count) {
        try {
            updateCount++;
            // update only reads processed; the rebuild's choice stays in effect until the next
            // rebuild.
            if (processed)
                mixInto(samples, offset, count);
            else
                skipSamples(count);
        } catch (RuntimeException runtimeexception) {
            // Rethrows through IsaacRandom.wrap with the call and its arguments, showing the array
            // only as {...} or null.
            throw IsaacRandom.wrap(runtimeexception, "Node.update(" + (samples != null ? "{...}" : "null") + ',' + offset + ',' + count + ')');
        }
    }
}
