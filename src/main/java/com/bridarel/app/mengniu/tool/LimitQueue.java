/*
 * Bounded FIFO guarded by the instance lock: offer evicts from the head before appending, and
 * getArrayList copies under the same lock.
 */
package com.bridarel.app.mengniu.tool;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * FIFO queue with a fixed capacity: offering to a full queue drops the oldest element first.
 */
public class LimitQueue<E> {

    private final int limit;
    private final LinkedList<E> queue = new LinkedList<>();

    public LimitQueue(int limit) {
        this.limit = limit;
    }

    public synchronized boolean offer(E e) {
        // With limit 3 and holding a, b, c, offering d polls a first, leaving b, c, d.
        if (queue.size() >= limit) {
            queue.poll();
        }
        return queue.offer(e);
    }

    /** Snapshot of the elements, oldest first; safe to iterate while others offer. */
    public synchronized ArrayList<E> getArrayList() {
        return new ArrayList<>(queue);
    }
}
