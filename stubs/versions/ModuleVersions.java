// Stand-in for play-services-basement's DynamiteModule.VersionPolicy.IVersions.
package versions;

import android.content.Context;

public interface ModuleVersions {
    int getLocalVersion(Context context);

    int getRemoteVersion(Context context, boolean forceStaging);
}
