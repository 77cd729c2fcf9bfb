/*
 * Receives one check's answer: version, date or error label, and whether an update exists.
 */
package app.version;

import android.content.pm.PackageInfo;

public interface VersionResultListener {
    void onResult(PackageInfo installedPackage, String versionFound, String publishedDate, boolean updatable);
}
