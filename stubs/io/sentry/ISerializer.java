// Stand-in for Sentry's ISerializer: serialize(envelope, stream).
package io.sentry;

import java.io.IOException;
import java.io.OutputStream;

public interface ISerializer {
    void serialize(l_2 envelope, OutputStream stream) throws IOException;
}
