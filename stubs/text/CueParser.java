// Stand-in for Media3's SubtitleParser.
package text;

public interface CueParser {
}
