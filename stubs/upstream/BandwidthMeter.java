package upstream;

/** Stand-in for Media3's BandwidthMeter. */
public interface BandwidthMeter {
}
