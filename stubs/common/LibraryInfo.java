// Stand-in for Media3's MediaLibraryInfo: the modules in use.
package common;

import java.util.HashSet;

public final class LibraryInfo {
    public static final HashSet<String> registeredModules = new HashSet<>();
    public static String registeredModulesString = "media3.common, media3.exoplayer";

    private LibraryInfo() {
    }
}
