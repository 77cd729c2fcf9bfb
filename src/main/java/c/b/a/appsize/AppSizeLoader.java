/*
 * Fetches one installed package's storage usage asynchronously, writes the total into its
 * AppListModel and then refreshes that row of an AppListAdapter. loadAppSize calls
 * PackageManager's getPackageSizeInfo with a PackageSizeObserver. The system later calls the
 * observer's onGetStatsCompleted, which sums the sizes and posts notifyItemChanged to the
 * activity's UI thread. Because the inner observer uses the outer activity, the loader must be
 * built with the activity whose thread owns the adapter.
 */
package c.b.a.appsize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;
import android.util.Log;

import app.util.StorageUtils2;

import com.sg.brarevex.adapter.AppListAdapter;
import com.sg.brarevex.datawraper.model.AppListModel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class AppSizeLoader {

    ArrayList<AppListModel> arrayList = new ArrayList<>();
    Activity activity;

    public AppSizeLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns at once, and the size arrives later in the observer. Any reflection failure is
     * printed and swallowed, so the model keeps its old size and no row refresh happens. The
     * context is used only for its PackageManager.
     */
    public void loadAppSize(Context context, AppListModel appListModel, int i, AppListAdapter adapter) {
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageSizeInfo is hidden, so it is looked up by reflection
            Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            getPackageSizeInfo.invoke(pm, appListModel.getPackageName(), new PackageSizeObserver(appListModel, i, adapter));
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e2) {
            e2.printStackTrace();
        } catch (IllegalArgumentException e3) {
            e3.printStackTrace();
        } catch (IllegalAccessException e4) {
            e4.printStackTrace();
        } catch (InvocationTargetException e5) {
            e5.printStackTrace();
        }
    }

    /**
     * Non-static so it can reach the outer activity; it holds the model, adapter and row index it
     * was created with.
     */
    private class PackageSizeObserver extends IPackageStatsObserver.Stub {

        private final AppListAdapter adapter;
        private final AppListModel model;
        private final int position;

        public PackageSizeObserver(AppListModel appListModel, int i, AppListAdapter adapter) {
            model = appListModel;
            position = i;
            this.adapter = adapter;
        }

        @Override
        public void onGetStatsCompleted(PackageStats packageStats, boolean z) throws RemoteException {

            Log.w("Package Name", "" + packageStats.packageName);
            Log.i("Cache Size", "" + StorageUtils2.formatFileSize(packageStats.cacheSize));
            Log.v("Data Size", "" + StorageUtils2.formatFileSize(packageStats.dataSize));
            // The total is the sum of eight size fields: for example, data 10 MB, cache 2 MB, code
            // 30 MB and every external field 0 give 42 MB. The boolean argument is not checked,
            // and the sizes are applied as delivered.
            Long j = packageStats.dataSize + packageStats.cacheSize + packageStats.codeSize
                    + packageStats.externalCacheSize + packageStats.externalDataSize
                    + packageStats.externalCodeSize + packageStats.externalMediaSize
                    + packageStats.externalObbSize;

            Log.v("Total Cache Size", " " + StorageUtils2.formatFileSize(j));
            Log.v("APK Size", "" + StorageUtils2.formatFileSize(packageStats.codeSize));
            Log.v("Total App Size", "" + StorageUtils2.formatFileSize(j));
            model.setAppSize(j);
            if (adapter != null) {
                try {
                    // The callback comes on a binder thread, so the row is refreshed on the UI
                    // thread. position is the one given at request time; any exception from
                    // posting it is printed and does not propagate out of the callback.
                    activity.runOnUiThread(() -> adapter.notifyItemChanged(position));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }
    }
}
