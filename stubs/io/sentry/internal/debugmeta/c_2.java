// Stand-in for two merged library classes: kind 27 is the player's read statistics (o = bytes read, p = nanoseconds spent reading, AtomicLongs); (o, p) is Media3's video EventDispatcher (o = handler, p = listener).
package io.sentry.internal.debugmeta;

import java.util.concurrent.atomic.AtomicLong;

public final class c_2 {
    public final Object o;
    public final Object p;

    public c_2(int kind) {
        this.o = new AtomicLong();
        this.p = new AtomicLong();
    }

    public c_2(Object o, Object p) {
        this.o = o;
        this.p = p;
    }
}
