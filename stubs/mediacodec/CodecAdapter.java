// Stand-in for Media3's MediaCodecAdapter.
package mediacodec;

public interface CodecAdapter {
}
