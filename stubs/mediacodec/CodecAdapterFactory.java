// Stand-in for Media3's MediaCodecAdapter.Factory.
package mediacodec;

import configuration.CodecConfiguration;

import java.io.IOException;

public interface CodecAdapterFactory {
    CodecAdapter createAdapter(CodecConfiguration configuration) throws IOException;
}
