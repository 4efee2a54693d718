package common;

/** Stand-in for Media3's ColorInfo. */
public final class ColorInfo {
    public int colorSpace = -1;
    public int colorTransfer = -1;
    public byte[] hdrStaticInfo;
}
