// Stand-in for Media3's Mp4WebvttParser under its merged name (kind 4); it decodes nothing here.
package io.sentry;

public final class M0 implements text.CueParser {
    public M0(int kind) {
    }
}
