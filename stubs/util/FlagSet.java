// Stand-in for Media3's FlagSet: handed to the finished event, whose listeners read no flags.
package util;

public final class FlagSet {
    public static final class Builder {
        public FlagSet build() {
            return new FlagSet();
        }
    }
}
