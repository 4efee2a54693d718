// Stand-in for play-services-basement's DynamiteModule.VersionPolicy.SelectionResult.
package selection;

public final class VersionSelection {
    public int localVersion;
    public int remoteVersion;
    public int selection;
}
