/*
 * Process-wide free list of 8192-byte buffer segments, guarded by the class lock, so that buffers
 * are reused instead of reallocated. take pops the head or allocates, and recycle pushes a segment
 * back up to the byte limit.
 */
package app.core;

final class SegmentPool
{
    static BufferSegment head;
    static long byteCount;

    private SegmentPool() {
    }
    
    static BufferSegment take() {
        synchronized (SegmentPool.class) {
            if (SegmentPool.head != null) {
                final BufferSegment head = SegmentPool.head;
                SegmentPool.head = head.next;
                head.next = null;
                SegmentPool.byteCount -= 8192L;
                return head;
            }
        }
        // An empty pool allocates a new segment outside the lock.
        return new BufferSegment();
    }
    
    static void recycle(final BufferSegment segment) {
        // Only a segment already unlinked from its list may come back here; shared segments are
        // dropped instead of pooled.
        if (segment.next != null || segment.prev != null) {
            throw new IllegalArgumentException();
        }
        if (segment.shared) {
            return;
        }
        // The pool keeps at most 64 KiB of 8 KiB segments.
        synchronized (SegmentPool.class) {
            // At 57344 bytes one more segment fits, bringing the total to 65536; from then on,
            // recycled segments are discarded.
            if (SegmentPool.byteCount + 8192L > 65536L) {
                return;
            }
            SegmentPool.byteCount += 8192L;
            segment.next = SegmentPool.head;
            // Resetting limit and pos makes a reused segment start out empty.
            segment.limit = 0;
            segment.pos = 0;
            SegmentPool.head = segment;
        }
    }
}
