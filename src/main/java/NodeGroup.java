/**
 * Nodes that share one work account in the mixer's rebuild.
 */
final class NodeGroup {
    /**
     * An int field, so it is 0 in every new group.
     */
    int usage;
}
