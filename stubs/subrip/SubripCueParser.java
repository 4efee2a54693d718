// Stand-in for Media3's SubripParser (it decodes nothing here).
package subrip;

public final class SubripCueParser implements text.CueParser {
}
