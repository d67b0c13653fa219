/**
 * Two unrelated recursive routines share the name sort. One is a quicksort that reorders an int
 * key array and a parallel value array together. The other walks a Node tree and resets its
 * processing state. Each returns at once unless given its fixed guard value, counts its calls in
 * its own static counter and rethrows any runtime error wrapped with its arguments.
 */
final class ArraySorter {
    static int sortCount;

    /**
     * Sorts keys[lo..hi] ascending and moves values[i] along with keys[i]. Any guard other than
     * -116 leaves both arrays as they are.
     */
    static final void sort(Object[] values, int lo, int[] keys, int hi, byte guard) {
        try {
            if (guard != -116)
                return;
            sortCount++;
            if (lo >= hi)
                return;
            // The pivot is the middle key by value. For keys {5,1,3} with lo 0 and hi 2 it is 1;
            // one swap gives {1,5,3}, then only the range 1..2 is sorted further.
            int pivot = keys[(lo + hi) / 2];
            int low = lo;
            int high = hi;
            // Equal keys are swapped like any others, so keys of the same value may end up in a
            // different order.
            while (low <= high) {
                while (keys[low] < pivot)
                    low++;
                while (keys[high] > pivot)
                    high--;
                if (low <= high) {
                    int key = keys[low];
                    keys[low] = keys[high];
                    keys[high] = key;
                    Object value = values[low];
                    values[low] = values[high];
                    values[high] = value;
                    low++;
                    high--;
                }
            }
            // After the loop high < low: keys in lo..high are at most the pivot and keys in
            // low..hi are at least the pivot, so each side is sorted on its own.
            sort(values, lo, keys, high, guard);
            sort(values, low, keys, hi, guard);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "ArraySorter.sort(" + (values != null ? "{...}" : "null") + ',' + lo + ','
                    + (keys != null ? "{...}" : "null") + ',' + hi + ',' + guard + ')');
        }
    }

    static int treeCount;

    /**
     * Clears processed, and the usage of any group, on node and every node below it, so the
     * mixer's rebuild starts from no work done. Any guard other than -45 leaves the tree as it is.
     */
    static final void sort(Node node, int guard) {
        try {
            if (guard != -45)
                return;
            treeCount++;
            node.processed = false;
            // A node with no group only has its processed flag cleared.
            if (node.group != null)
                node.group.usage = 0;
            // Children come from firstChild, then nextChild on the same parent until null, and
            // each child's whole subtree is reset before its next sibling is visited.
            for (Node child = node.firstChild(); child != null; child = node.nextChild())
                sort(child, guard);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "ArraySorter.sort(" + (node != null ? "{...}" : "null") + ',' + guard + ')');
        }
    }
}
