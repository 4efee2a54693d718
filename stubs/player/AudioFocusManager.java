package player;

/** Stand-in for Media3's AudioFocusManager: the player never asks for audio focus (no audio attributes are set). */
public final class AudioFocusManager {
    public Object playerControl;

    public void abandonFocus() {
    }

    public void setFocusState(int focusState) {
    }
}
