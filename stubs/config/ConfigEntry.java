// Stand-in for a library singleton's value that CodecManager's constructor reads (R8 class-init read).
package config;

public final class ConfigEntry {
}
