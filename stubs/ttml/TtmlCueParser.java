// Stand-in for Media3's TtmlParser (it decodes nothing here).
package ttml;

public final class TtmlCueParser implements text.CueParser {
}
