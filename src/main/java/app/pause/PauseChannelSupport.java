package app.pause;

/** Called before the reminder and alert channels are created (an outlined marker): nothing to do. */
public final class PauseChannelSupport {
    private PauseChannelSupport() {
    }

    public static void prepareChannels() {
    }
}
