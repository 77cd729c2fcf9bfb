/*
 * Turns a classified store outcome into the answer for the VersionResultListener passed along with
 * it, with one method per outcome. VersionChecker implements each of them by calling onResult,
 * except showUnknown, which does nothing.
 */
package app.version;

import android.content.pm.PackageInfo;

interface VersionResultHandler {
    void showUpToDate(PackageInfo packageInfo,
                      String versionFound, String updatedString, VersionResultListener versionResultListener);

    void showNetworkError(PackageInfo packageInfo, VersionResultListener versionResultListener);

    void showUpdateAvailable(PackageInfo packageInfo,
                             String versionFound, String updatedString, VersionResultListener versionResultListener);

    void showUnknown(PackageInfo packageInfo, VersionResultListener versionResultListener);

    void showUnpublished(PackageInfo packageInfo, VersionResultListener versionResultListener);

    void showStoreError(PackageInfo packageInfo, VersionResultListener versionResultListener);
}
