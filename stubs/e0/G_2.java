package e0;

/** Stand-in for Media3's PlaybackParameters. */
public final class G_2 {
    public static final G_2 DEFAULT = new G_2();
}
