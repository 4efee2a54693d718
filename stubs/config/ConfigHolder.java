// Stand-in for a library singleton holder that CodecManager's constructor reads (R8 class-init read).
package config;

public final class ConfigHolder {
    public static final ConfigEntry entry = new ConfigEntry();
}
