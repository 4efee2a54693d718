package upstream;

/** Stand-in for Media3's Allocator. */
public interface Allocator {
    int getTotalBytesAllocated();
}
