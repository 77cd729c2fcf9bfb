/*
 * Runs a store version check and routes its outcome. checkVersion starts a PlayVersionCheckTask
 * with this object as callback. Each on method forwards to the matching show method through
 * resultHandler, and onVersionFound first asks VersionComparator whether the store version is
 * newer. Every show method except showUnknown ends in one VersionResultListener.onResult call.
 * Error outcomes pass an empty version, a label in the date argument and false.
 */
package app.version;

import android.content.Context;
import android.content.pm.PackageInfo;

public class VersionChecker implements VersionCheckCallback, VersionResultHandler {
    private Context context;
    private VersionCheckCallback updateCallback;
    /**
     * Both fields point back to this instance, so the callback and show steps stay in one object;
     * pointing them elsewhere changes where results go.
     */
    private VersionResultHandler resultHandler;

    public VersionChecker(Context context) {
        this.context = context;
        this.updateCallback = this;
        this.resultHandler = this;
    }

    @Override
    public void showStoreError(PackageInfo packageInfo, VersionResultListener versionResultListener) {
        // The error label travels in the publishedDate argument, so a listener must tell labels
        // from dates itself.
        versionResultListener.onResult(packageInfo, "", "StoreError", false);
    }

    @Override
    public void onUnpublished(PackageInfo packageInfo, VersionResultListener versionResultListener) {
        resultHandler.showUnpublished(packageInfo, versionResultListener);
    }

    @Override
    public void onVersionFound(PackageInfo packageInfo, String versionFound, String dateUpdate, VersionResultListener versionResultListener) {
        // A newer store version goes out with updatable true; an equal or older one, or one the
        // comparison cannot rank, goes out as up to date with false.
        if (VersionComparator.isUpdateAvailable(context, packageInfo, versionFound, dateUpdate)) {
            resultHandler.showUpdateAvailable(packageInfo, versionFound, dateUpdate, versionResultListener);
        } else {
            resultHandler.showUpToDate(packageInfo, versionFound, dateUpdate, versionResultListener);
        }
    }

    @Override
    public void onStoreError(PackageInfo packageInfo, VersionResultListener versionResultListener) {
        resultHandler.showStoreError(packageInfo, versionResultListener);
    }

    @Override
    public void showUpToDate(PackageInfo packageInfo, String versionFound, String dateUpdate, VersionResultListener versionResultListener) {
        versionResultListener.onResult(packageInfo, versionFound, dateUpdate, false);
    }

    @Override
    public void showUpdateAvailable(PackageInfo packageInfo, String versionFound, String dateUpdate, VersionResultListener versionResultListener) {
        versionResultListener.onResult(packageInfo, versionFound, dateUpdate, true);
    }

    @Override
    public void showUnknown(PackageInfo packageInfo, VersionResultListener versionResultListener) {
    }

    @Override
    public void showUnpublished(PackageInfo packageInfo, VersionResultListener versionResultListener) {
        versionResultListener.onResult(packageInfo, "", "Unpublished", false);
    }

    @Override
    public void showNetworkError(PackageInfo packageInfo, VersionResultListener versionResultListener) {
        versionResultListener.onResult(packageInfo, "", "NetworkError", false);
    }

    @Override
    public void onUnknownResult(PackageInfo packageInfo, VersionResultListener versionResultListener) {
        resultHandler.showUnknown(packageInfo, versionResultListener);
    }

    @Override
    public void onNetworkError(PackageInfo packageInfo, VersionResultListener versionResultListener) {
        resultHandler.showNetworkError(packageInfo, versionResultListener);
    }

    public void checkVersion(PackageInfo packageInfo, VersionResultListener versionResultListener) {
        // Creates a new task on each call, since an AsyncTask instance can run only once; the
        // result arrives later on the main thread.
        new PlayVersionCheckTask(updateCallback, packageInfo, versionResultListener).execute();
    }
}
