// Stand-in for a library singleton that CodecManager's constructor reads (R8 class-init read).
package config;

public final class ConfigRegistry {
    public static final ConfigRegistry instance = new ConfigRegistry();
}
