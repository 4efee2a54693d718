// Stand-in for Media3's Mp4WebvttParser; it decodes nothing here.
package webvtt;

public final class Mp4WebvttCueParser implements text.CueParser {
}
