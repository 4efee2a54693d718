package app.pause;

/** Called before a notification channel is created (an outlined marker): nothing to do. */
public final class ChannelSupport {
    private ChannelSupport() {
    }

    public static void beforeChannelCreation() {
    }
}
