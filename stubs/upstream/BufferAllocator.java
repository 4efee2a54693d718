package upstream;

/** Stand-in for Media3's DefaultAllocator: the stand-in player keeps no sample buffers, so nothing is allocated. */
public final class BufferAllocator implements Allocator {
    @Override
    public int getTotalBytesAllocated() {
        return 0;
    }
}
