// Stand-in for androidx.profileinstaller's ProfileInstaller.DiagnosticsCallback.
package diagnostics;

public interface ProfileDiagnosticsCallback {
    /**
     * The library's version takes a code and data, as onResultReceived does.
     */
    void onDiagnosticReceived();

    void onResultReceived(int code, Object data);
}
