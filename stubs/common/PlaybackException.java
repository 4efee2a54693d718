package common;

/** Stand-in for Media3's PlaybackException. */
public class PlaybackException extends Exception {
    public final int errorCode;

    public PlaybackException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /**
     * Only four codes get names here; Media3 names every code it defines.
     */
    public String getErrorCodeName() {
        switch (errorCode) {
            case 1003: return "ERROR_CODE_TIMEOUT";
            case 2001: return "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED";
            case 3003: return "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED";
            case 4004: return "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES";
            default: return "invalid error code";
        }
    }
}
