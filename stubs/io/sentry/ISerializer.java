// Stand-in for Sentry's ISerializer: d = serialize(envelope, stream).
package io.sentry;

import java.io.IOException;
import java.io.OutputStream;

public interface ISerializer {
    void d(l_2 envelope, OutputStream stream) throws IOException;
}
