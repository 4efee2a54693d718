package e0;

/** Stand-in for Media3's PlaybackParameters. */
public final class G_2 {
    public static final G_2 DEFAULT = new G_2(1f, 1f);
    public final float speed;
    public final float pitch;

    public G_2(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
