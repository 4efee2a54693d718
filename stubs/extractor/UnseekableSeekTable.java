// Stand-in for Media3's SeekMap.Unseekable: a stream that cannot seek, with its duration in microseconds.
package extractor;

public class UnseekableSeekTable implements SeekTable {
    public final long durationUs;

    public UnseekableSeekTable(long durationUs) {
        this.durationUs = durationUs;
    }
}
