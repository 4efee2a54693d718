// Stand-in for Media3's FlagSet: the event flags one listener got in one round.
package util;

import java.util.BitSet;

public final class FlagSet {
    public final BitSet flags;

    FlagSet(BitSet flags) {
        this.flags = flags;
    }

    public boolean contains(int flag) {
        return flags.get(flag);
    }

    public static final class Builder {
        private final BitSet flags = new BitSet();

        public void add(int flag) {
            flags.set(flag);
        }

        public FlagSet build() {
            return new FlagSet((BitSet) flags.clone());
        }
    }
}
