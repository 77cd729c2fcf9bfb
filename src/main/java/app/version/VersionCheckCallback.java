/*
 * Receives the outcome of one store lookup, with one method per result code of
 * PlayVersionCheckTask, each carrying the installed package and the listener due the final answer.
 */
package app.version;

import android.content.pm.PackageInfo;

public interface VersionCheckCallback {
    void onVersionFound(PackageInfo packageInfo, String versionFound, String dateUpdate, VersionResultListener versionResultListener);

    void onStoreError(PackageInfo packageInfo, VersionResultListener versionResultListener);

    void onUnknownResult(PackageInfo packageInfo, VersionResultListener versionResultListener);

    void onNetworkError(PackageInfo packageInfo, VersionResultListener versionResultListener);

    void onUnpublished(PackageInfo packageInfo, VersionResultListener versionResultListener);
}
