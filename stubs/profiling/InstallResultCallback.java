/* Stand-in for AndroidX profileinstaller's diagnostics callback: told how a profile install went. */
package profiling;

public interface InstallResultCallback {
    void logProfileCompressed();

    void reportInstallResult(int code, Object error);
}
