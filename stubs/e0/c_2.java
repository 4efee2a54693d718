package e0;

/** Stand-in for Media3's AuxEffectInfo. */
public final class c_2 {
    public final int effectId;
    public final float sendLevel;

    public c_2(int effectId, float sendLevel) {
        this.effectId = effectId;
        this.sendLevel = sendLevel;
    }
}
