package B0;

/** Stand-in for Media3's Allocator. */
public interface f_2 {
    int getTotalBytesAllocated();
}
