/*
 * Gathers static helpers for a file-transfer app: starting the transfer service and WorkManager
 * jobs, watching source folders and copying new files to a destination, deleting duplicate and
 * junk entries, resolving SD-card paths into DocumentFile trees, and posting notifications.
 * Automatic transfer flows from runAutoTransfers to startFileObserver, whose events queue
 * AutoTransferTask, which hands each file to FileMover.transferPath; scheduled transfer flows from
 * startScheduledTransfer through ScheduleTransferTask. Both read their switches and paths from
 * AppPref and compare each file's size with getAvailableBytes, posting showStorageError when a
 * file would not fit. The shared static state is runningAutoTransfer, which allows one
 * auto-transfer task at a time, and scheduleRunning, which blocks a second scheduled run until the
 * current one reports. canUseFileApi and usesTreeUriAccess split API levels between plain File
 * calls and tree-URI DocumentFile access.
 */
package app.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.ads.PermissionCallback;
import app.nav.FileMover;
import app.util.log.Logger;

import com.sg.brarevex.R;
import com.sg.brarevex.adapter.JunkedAdapter;
import com.sg.brarevex.application.BaseApplication;
import com.sg.brarevex.datawraper.model.AllImageModel;
import com.sg.brarevex.datawraper.model.AutoTransferModel;
import com.sg.brarevex.datawraper.model.FileManagerModel;
import com.sg.brarevex.datawraper.model.FileModel;
import com.sg.brarevex.datawraper.model.JunkScannerModel;
import com.sg.brarevex.datawraper.storage.AppPref;
import com.sg.brarevex.datawraper.storage.database.AutoTransferDatabase;
import com.sg.brarevex.fileTransferService.AutoWorkManager;
import com.sg.brarevex.fileTransferService.FileListenerService;
import com.sg.brarevex.fileTransferService.ScheduleWorkStart;
import com.sg.brarevex.notification.workmanager.AllAutoTransferAsync;
import com.sg.brarevex.screens.DuplicateFindActivity;
import com.sg.brarevex.screens.SplashScreen;
import com.sg.brarevex.screens.duplicateimagelisting.DuplicateImageListActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

public class StorageUtils2 {
    /**
     * Shared handle to the last started auto-transfer task. startAutoTransferTask starts a new one
     * only when this is null or FINISHED, and isAutoTransferIdle applies the same test.
     */
    public static AsyncTask runningAutoTransfer = null;
    /**
     * Set by startScheduledTransfer just before a ScheduleTransferTask runs and cleared in its
     * onPostExecute, so a call made while a run is in progress returns at once.
     */
    private static boolean scheduleRunning;

    /**
     * Starts FileListenerService with the transfer settings packed as intent extras, or asks the
     * live instance to resume pending transfers when the service already runs. If the service is
     * listed as running but the companion holds no instance, the periodic auto work and the
     * scheduled transfer are enqueued again for whichever of the isTransfer and scheduleTransfer
     * switches is on.
     */
    public static void startFileListenerService(Context context, String treeUri, String screenName, List<String> transferSelection, int transferToType, String destinationFilePath, boolean isCopyOption) {

        if (!isServiceRunning(FileListenerService.class, context)) {

            // The extras mix caller arguments with AppPref values read at call time, so later
            // preference changes do not reach an already started service through these extras.
            AppPref appPref = AppPref.getInstance(context);
            Intent intent = new Intent(context, FileListenerService.class);
            intent.putExtra("externalValue", appPref.getValue("externalPath", ""));
            intent.putExtra("internalValue", appPref.getValue("internalPath", ""));
            intent.putExtra("screenName", screenName);
            // The list is cast to Serializable for putExtra, so the caller must pass a list type
            // that implements it, such as ArrayList.
            intent.putExtra("transferSelection", (Serializable) transferSelection);
            intent.putExtra("transferToType", transferToType);
            intent.putExtra("destination_file_path", destinationFilePath);
            intent.putExtra("isTransfer", appPref.getValue("isTransfer", false));
            intent.putExtra("scheduleTransfer", appPref.getValue("scheduleTransfer", false));
            intent.putExtra("treeUri", treeUri);
            intent.putExtra("isCopy", isCopyOption);
            intent.putExtra("internalTransfer", appPref.getValue("internalTransfer", false));
            try {

                // From Android O a start from the background must use startForegroundService, and
                // the service then has to call startForeground within the system time limit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }

            } catch (Exception ex) {
                // A refused start is not retried here; the user gets a restart notification
                // instead.
                ex.printStackTrace();
                showRestartServiceNotification(context);
            }
        } else {
            // The companion instance is the running service object; calling resumePendingTransfers
            // on it avoids sending a second start intent.
            if (FileListenerService.companion.getInstance() != null) {
                FileListenerService.companion.getInstance().resumePendingTransfers();
            } else {
                if (AppPref.getInstance(context).getValue("isTransfer", false)) {
                    scheduleAutoWork(context);
                }
                if (AppPref.getInstance(context).getValue("scheduleTransfer", false)) {
                    scheduleTransferWork(context);
                }
            }
        }
    }

    /**
     * Starts FileListenerService for an explicit list of files. Unlike startFileListenerService,
     * nothing happens when the service already runs, and the tree URI comes from AppPref instead
     * of a parameter.
     */
    public static void startFileTransferService(Context context, String screenName, List<File> transferSelection, String type, int transferToType, String destinationFilePath) {

        if (!isServiceRunning(FileListenerService.class, context)) {

            AppPref appPref = AppPref.getInstance(context);
            Intent intent = new Intent(context, FileListenerService.class);
            intent.putExtra("screenName", screenName);
            intent.putExtra("transferSelection", (Serializable) transferSelection);
            intent.putExtra("type", type);
            intent.putExtra("transferToType", transferToType);
            intent.putExtra("destination_file_path", destinationFilePath);
            intent.putExtra("isTransfer", appPref.getValue("isTransfer", false));
            intent.putExtra("scheduleTransfer", appPref.getValue("scheduleTransfer", false));
            intent.putExtra("treeUri", appPref.getValue("treeUri", ""));
            try {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // new Handler() needs a looper on the calling thread. The delayed start runs
                    // half a second later and catches its own failure.
                    new Handler().postDelayed(() -> {
                        try {
                            context.startForegroundService(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }, 500);
                } else {
                    context.startService(intent);
                }

            } catch (Exception ex) {
                // This catch covers only the direct start below Android O and the posting of the
                // delayed runnable; the delayed start handles its own failure.
                ex.printStackTrace();
            }
        }
    }

    /**
     * fullSize holds the full display size from getRealMetrics and appSize the app area from getSize.
     * When they differ in height, system bars take space and the framework dimension is returned.
     */
    public static int getNavigationBarHeight(Activity activity) {
        Point fullSize = new Point();
        Point appSize = new Point();

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        fullSize.x = metrics.widthPixels;
        fullSize.y = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getSize(appSize);

        if (fullSize.y != appSize.y) {
            Resources resources = activity.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the framework dimension is absent, and the method then
            // falls through to 0.
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    /**
     * Posts a silent, low-importance notification that opens launchIntent once when tapped. On
     * Android O and later the channel is created first; creating it again with the same id keeps
     * the existing channel's importance, so only the first creation fixes it.
     */
    public static void showScheduledNotification(Context context, String channelId, int notificationId, String notificationTitle, String notificationDescription, Intent launchIntent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;

        // Every notification PendingIntent built in this class uses request code 0. FLAG_ONE_SHOT
        // lets it fire once, and Android S and later require a mutability flag such as
        // FLAG_IMMUTABLE.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId, context.getString(R.string.scheduled_notification), NotificationManager.IMPORTANCE_LOW);
            mChannel.setDescription(context.getString(R.string.scheduled_notification));
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);
        }

        // setPriority applies on devices below Android O, which have no channel importance.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(notificationTitle)
                .setContentText(notificationDescription)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationDescription))
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_LOW)
                .setContentIntent(contentIntent);
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Transfers each child of root into destinationPath through fileMover and descends into
     * subfolders whose counterpart already exists at the destination. The first value of the pair
     * is true when the level finished and false on failure; the second is true only when a
     * storage-error notification has already been posted, so callers do not post another. A
     * missing root gives (false, false) and an unreadable listing gives (true, false).
     */
    public static Pair<Boolean, Boolean> transferDirectoryRecursive(Context context, String screenName, File root, String sourcePath, DocumentFile treeRoot, String destinationPath, AsyncTask task, FileMover fileMover) {

        if (root.exists()) {
            File[] files = root.listFiles();
            if (files == null)
                return new Pair<>(true, false);
            // Free space is read once for this level: primary storage by default, or, for a
            // destination outside /storage/emulated, the AppPref sdcardPath volume, else the first
            // getExternalMounts entry under /storage/. getAvailableBytes returns 0 for a missing
            // path, and then every file hits the size check below.
            long destinationFreeBytes = getAvailableBytes(Environment.getExternalStorageDirectory().getAbsolutePath());
            if (!destinationPath.startsWith("/storage/emulated")) {

                ArrayList<String> sdCardPath = getExternalMounts(context);
                if (!TextUtils.isEmpty(AppPref.getInstance(context).getValue("sdcardPath", ""))) {
                    destinationFreeBytes = getAvailableBytes(AppPref.getInstance(context).getValue("sdcardPath", ""));
                } else if (sdCardPath != null && !sdCardPath.isEmpty()) {
                    destinationFreeBytes = getAvailableBytes("/storage/" + sdCardPath.get(0));
                }
            }
            try {
                // A failed mkdirs is only logged and the loop runs regardless.
                File destinationFile = new File(destinationPath);
                if (!destinationFile.exists()) {
                    destinationFile.mkdirs();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (files.length != 0) {
                for (final File fileToCopy : files) {
                    // A file at least as large as the free space ends the whole walk with a
                    // storage error: with 2 GB free, a 2 GB file stops here and a 1.9 GB file
                    // passes. For a directory, its own length() is compared, not the size of its
                    // contents.
                    if (fileToCopy.length() >= destinationFreeBytes) {
                        StorageUtils2.showStorageError(context, false, screenName, sourcePath, destinationPath);
                        return new Pair<>(false, true);
                    }
                    // Subdirectories are skipped for the two named screens when their
                    // includeSubDirSchedule or includeSubDir switch is off, and anything under
                    // AppPaths.backupPath is skipped for every screen. Both switches default to
                    // isFreshInstall, so an install that was never updated includes subfolders by
                    // default.
                    if ((screenName.equalsIgnoreCase("scheduleTransfer") && (fileToCopy.isDirectory() && !AppPref.getInstance(context).getValue("includeSubDirSchedule", StorageUtils2.isFreshInstall(context)))) ||
                            (screenName.equalsIgnoreCase("AllAutoTransferType") && (fileToCopy.isDirectory() && !AppPref.getInstance(context).getValue("includeSubDir", StorageUtils2.isFreshInstall(context)))) ||
                            (fileToCopy.getAbsolutePath().contains(AppPaths.backupPath)))
                        continue;
                    // Every screen other than "scheduleTransfer" reads includeSubDir. The flag
                    // goes to transferPath along with the file.
                    boolean includeSubFolder = screenName.equalsIgnoreCase("scheduleTransfer") ? AppPref.getInstance(context).getValue("includeSubDirSchedule", StorageUtils2.isFreshInstall(context)) : AppPref.getInstance(context).getValue("includeSubDir", StorageUtils2.isFreshInstall(context));

                    // With backup on, each item first goes to AppPaths.backupDir, checked against
                    // primary free space. The regular transfer below follows in either case.
                    if (AppPref.getInstance(context).getValue("isBackup", false)) {
                        if (fileToCopy.length() >= getAvailableBytes(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                            showStorageError(context, true, screenName, sourcePath, destinationPath);
                            return new Pair<>(false, true);
                        }
                        fileMover.transferPath(fileToCopy, TempFileHelper.ensureDirectory(AppPaths.backupDir), task, 0, null, true, screenName, context, 0, 1, false, treeRoot, sourcePath, destinationPath, includeSubFolder);
                        if (fileToCopy.exists() && fileToCopy.isDirectory()) {
                            File targetDir = new File(destinationPath, fileToCopy.getName());
                            if (targetDir.exists() && targetDir.isDirectory()) {
                                // The recursive call keeps the same sourcePath and
                                // destinationPath; only root changes to the subfolder.
                                Pair<Boolean, Boolean> pair = StorageUtils2.transferDirectoryRecursive(context, screenName, fileToCopy, sourcePath, treeRoot, destinationPath, task, fileMover);
                                if (!pair.first) {
                                    // The level that found a storage failure has already posted
                                    // its notification, so the pair is passed upward as it is.
                                    return pair;
                                }
                            }
                        }

                    }
                    // The size check is repeated after the backup copy, still against the free
                    // space read at the start of this level.
                    if (fileToCopy.length() >= destinationFreeBytes) {
                        StorageUtils2.showStorageError(context, false, screenName, sourcePath, destinationPath);
                        return new Pair<>(false, true);
                    }
                    // The integer argument selects the transfer route: 0 when the destination
                    // contains the primary storage path, 1 otherwise. The same 0/1 split appears
                    // in AutoTransferTask and copyFilesRecursive.
                    if (destinationPath.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                        fileMover.transferPath(fileToCopy, new File(destinationPath), task, 0, null, false, screenName, context, 0, 1, true, treeRoot, sourcePath, destinationPath, includeSubFolder);
                        if (fileToCopy.exists() && fileToCopy.isDirectory()) {
                            File targetDir = new File(destinationPath, fileToCopy.getName());
                            if (targetDir.exists() && targetDir.isDirectory()) {
                                Pair<Boolean, Boolean> pair = StorageUtils2.transferDirectoryRecursive(context, screenName, fileToCopy, sourcePath, treeRoot, destinationPath, task, fileMover);
                                if (!pair.first) {
                                    return pair;
                                }
                            }
                        }


                    } else {
                        fileMover.transferPath(fileToCopy, new File(destinationPath), task, 1, null, false, screenName, context, 0, 1, true, treeRoot, sourcePath, destinationPath, includeSubFolder);
                        if (fileToCopy.exists() && fileToCopy.isDirectory()) {
                            File targetDir = new File(destinationPath, fileToCopy.getName());
                            if (targetDir.exists() && targetDir.isDirectory()) {
                                Pair<Boolean, Boolean> pair = StorageUtils2.transferDirectoryRecursive(context, screenName, fileToCopy, sourcePath, treeRoot, destinationPath, task, fileMover);
                                if (!pair.first) {
                                    return pair;
                                }
                            }
                        }
                    }
                }
            }
        } else
            return new Pair<>(false, false);
        // Reaching here means every child was either skipped or handed to fileMover without a
        // storage error.
        return new Pair<>(true, false);
    }

    /**
     * Opens the app's store page through a market: URI. The flags start it in its own task and
     * keep it out of history. If no app handles that scheme, a web URL for the same package is
     * opened instead.
     */
    public static void openPlayStore(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        }
        goToMarket.addFlags(flags);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * General notification helper. The caller chooses the channel, the id, and whether the
     * notification is ongoing and auto-cancels. On O and later the channel gets default
     * importance, with lights and no vibration.
     */
    public static void showNotification(Context context, String channelId, String channelName, int notificationId, String title, String message, Intent intent, boolean isOngoing, boolean autoCancel) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.setDescription(channelName);
            mChannel.enableLights(true);
            mChannel.enableVibration(false);
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(autoCancel)
                .setOngoing(isOngoing)
                .setPriority(Notification.PRIORITY_LOW)
                .setContentIntent(pendingIntent);
        notificationManager.notify(notificationId, mBuilder.build());
    }

    /**
     * Runs AllAutoTransferAsync on the shared thread pool, so it does not wait behind tasks on the
     * default serial executor. A new run starts only when no earlier run is still pending or
     * running.
     */
    public static void startAutoTransferTask(Context context) {
        if (runningAutoTransfer == null || runningAutoTransfer.getStatus().equals(AsyncTask.Status.FINISHED)) {
            AllAutoTransferAsync allAutoTransferAsync = new AllAutoTransferAsync(context);
            runningAutoTransfer = allAutoTransferAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Shares the text followed by two blank lines and the app's store link, through the system
     * chooser.
     */
    public static void shareText(Context context, String str) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, str + "\n\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Picks the unit from the base-1024 logarithm of bytes and prints at most one decimal, with
     * digit grouping. For 1536 the logarithm is 1.06, truncated to 1, so 1536/1024 = 1.5 gives
     * "1.5 KB"; for 1023 it is 0.9998, truncated to 0, giving "1,023 B". Zero and negative input
     * return "0" with no unit.
     */
    public static String formatBytes(long bytes) {
        if (bytes <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        final int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Uses the framework status_bar_height dimension. When that is absent, it estimates 24 dp on
     * API 23 and later or 25 dp before, rounded up to whole pixels; for example 24 × 2.75 = 66 px.
     */
    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarId > 0) {
            return resources.getDimensionPixelSize(statusBarId);
        }
        return (int) Math.ceil((Build.VERSION.SDK_INT >= 23 ? 24 : 25) * resources.getDisplayMetrics().density);
    }

    /**
     * Replaces any existing AutoWork with a periodic AutoWorkManager job every 15 minutes, the
     * shortest period WorkManager allows. Cancelling by tag first also clears work that carries
     * the tag under another unique name.
     */
    public static void scheduleAutoWork(Context context) {
        WorkManager.getInstance(context).cancelAllWorkByTag("AutoWork");
        PeriodicWorkRequest periodicWorkRequest = new PeriodicWorkRequest.Builder(AutoWorkManager.class, 15, TimeUnit.MINUTES)
                .addTag("AutoWork")
                .build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("AutoWork", ExistingPeriodicWorkPolicy.REPLACE, periodicWorkRequest);
    }

    public static void cancelNotification(Context context, int requestId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(requestId);
    }

    /**
     * Hides the soft keyboard tied to view's window. Null arguments and a missing
     * InputMethodManager return quietly, and any exception is only logged.
     */
    public static void hideKeyboard(androidx.fragment.app.FragmentActivity context, View view) {
        if (context == null || view == null) return;
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager == null) return;
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            Logger.info("KeyBoardUtil", e.toString());
        }
    }

    /**
     * SHOW_FORCED toggling shows the keyboard when it is hidden and hides it when it is shown.
     * Context and view must be non-null here.
     */
    public static void toggleKeyboard(androidx.fragment.app.FragmentActivity context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) return;
        inputMethodManager.toggleSoftInputFromWindow(view.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Arms one ScheduleWorkStart run for the next occurrence of the stored scheduleTime, with
     * scheduled_id 923 as input data. The tags built from 923 for single and repeat work are both
     * cancelled first, so when any of the four schedule preferences is empty the call ends with
     * nothing scheduled.
     */
    public static void scheduleTransferWork(Context context) {

        Data.Builder dataBuilder = new Data.Builder();
        int id = 923;
        dataBuilder.putInt("scheduled_id", id);
        Data dataWorkManager = dataBuilder.build();
        String uniqueWorkName = "ScheduleWork" + id;
        WorkManager.getInstance(context).cancelAllWorkByTag(uniqueWorkName);
        String uniqueRepeatWorkName = "ScheduleWorkRepeat" + id;
        WorkManager.getInstance(context).cancelAllWorkByTag(uniqueRepeatWorkName);

        AppPref appPref = AppPref.getInstance(context);

        String sourcePath = appPref.getValue("scheduleTransferFrom", "");
        String destinationPath = appPref.getValue("scheduleTransferTo", "");
        String scheduleTime = appPref.getValue("scheduleTime", "00:00");
        String scheduleType = appPref.getValue("schduleType", "daily");
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(destinationPath) || TextUtils.isEmpty(scheduleTime) || TextUtils.isEmpty(scheduleType)) {
            return;
        }
        // The delay is in whole seconds; for example it is 29,700 when the clock shows 22:00 and
        // the scheduled time is 06:15 (see getSecondsUntil).
        long seconds = getSecondsUntil(appPref.getValue("scheduleTime", "00:00"));

        OneTimeWorkRequest scheduledTransfer = new OneTimeWorkRequest.Builder(ScheduleWorkStart.class)
                .setInitialDelay(seconds, TimeUnit.SECONDS)
                .setInputData(dataWorkManager)
                .addTag(uniqueWorkName)
                .build();
        // REPLACE drops a still-pending run under the same unique name, so repeated calls leave a
        // single armed run.
        WorkManager.getInstance(context).enqueueUniqueWork(uniqueWorkName, ExistingWorkPolicy.REPLACE, scheduledTransfer);
    }

    /**
     * Returns the seconds from now to the next H:mm, rolling over to tomorrow when that time has
     * already passed today; null or empty input means midnight. At 22:00 with "06:15", the target
     * moves to 06:15 tomorrow, 8 h 15 min ahead, which is 29,700 seconds. The input must have the
     * form hour:minute with numeric parts, otherwise parsing throws.
     */
    public static long getSecondsUntil(String scheduleTime) {
        if (scheduleTime == null || scheduleTime.isEmpty()) {
            scheduleTime = "00:00";
        }
        int hour = Integer.parseInt(scheduleTime.split(":")[0]);
        int minute = Integer.parseInt(scheduleTime.split(":")[1]);
        // Only hour and minute are set, so the target keeps the current second and millisecond.
        // The difference is therefore a whole number of minutes, apart from the moment between the
        // two getInstance calls.
        Calendar offsetCalendar = Calendar.getInstance();
        offsetCalendar.set(Calendar.HOUR_OF_DAY, hour);
        offsetCalendar.set(Calendar.MINUTE, minute);
        Calendar calendar = Calendar.getInstance();
        // The rollover compares millisecond values. A target equal to now stays today.
        if (calendar.getTimeInMillis() > offsetCalendar.getTimeInMillis()) {
            offsetCalendar.add(Calendar.DATE, 1);
        }

        Date currentDate = calendar.getTime();
        Date date = offsetCalendar.getTime();
        long diff = date.getTime() - currentDate.getTime();
        // After the rollover the target is not before now, so this branch only turns a negative
        // difference into its absolute value.
        if (diff < 0) {
            diff = currentDate.getTime() - date.getTime();
        }
        return TimeUnit.MILLISECONDS.toSeconds(diff);
    }

    /**
     * Counts minutes to 09:00 today, or, once that has passed, to 21:00 today. At 10:30 the result
     * is 630. After 21:00 it counts to 09:00 tomorrow, for example 600 at 23:00.
     */
    public static Long getMinutesUntilWindow() {
        Calendar startTime = Calendar.getInstance();
        Calendar offsetCalendar1 = Calendar.getInstance();
        Calendar offsetCalendar2 = Calendar.getInstance();
        // Seconds are zeroed but milliseconds are not, and toMinutes truncates, so the result
        // drops any partial minute.
        offsetCalendar1.set(Calendar.HOUR_OF_DAY, 9);
        offsetCalendar1.set(Calendar.MINUTE, 00);
        offsetCalendar1.set(Calendar.SECOND, 00);

        offsetCalendar2.set(Calendar.HOUR_OF_DAY, 21);
        offsetCalendar2.set(Calendar.MINUTE, 00);
        offsetCalendar2.set(Calendar.SECOND, 00);

        Date currentDate = startTime.getTime();
        Date date1 = offsetCalendar1.getTime();
        Date date2 = offsetCalendar2.getTime();
        long diff = date1.getTime() - currentDate.getTime();
        if (diff <= 0) {
            diff = date2.getTime() - currentDate.getTime();
        }
        if (diff <= 0) {
            offsetCalendar1.add(Calendar.DATE, 1);
            diff = offsetCalendar1.getTimeInMillis() - currentDate.getTime();
        }
        return TimeUnit.MILLISECONDS.toMinutes(diff);
    }

    /**
     * Opens this app's page in system settings. A positive requestCode starts it for a result, so
     * the calling activity's onActivityResult runs on return; zero or a negative value just starts
     * it.
     */
    public static void openAppSettings(Activity activity, int requestCode) {
        Intent i = new Intent();
        i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", activity.getPackageName(), null));
        if (requestCode > 0)
            activity.startActivityForResult(i, requestCode);
        else
            activity.startActivity(i);
    }

    /**
     * A record's own destination comes first, then sdcardPath + "/AutoBrareVexCard", then
     * AppPaths.autoMoveDir. hasAutoTransferSource and retryAutoTransfer repeat this order, so all
     * three must stay in step.
     */
    public static void runAutoTransfers(Context context) {
        // Nothing is watched while the isTransfer switch is off.
        if (AppPref.getInstance(context).getValue("isTransfer", false)) {
            AppPref appPref = AppPref.getInstance(context);

            List<AutoTransferModel> results = AutoTransferDatabase.getAppDatabase(context).daoAutoTransfer().getAll();
            for (AutoTransferModel res : results) {
                String destinationPath = AppPaths.autoMoveDir;
                if (!TextUtils.isEmpty(res.getDestinationPath())) {
                    destinationPath = res.getDestinationPath();
                } else {
                    String sdcardPath = appPref.getValue("sdcardPath", "");
                    if (!TextUtils.isEmpty(sdcardPath)) {
                        destinationPath = sdcardPath.concat(File.separator).concat("AutoBrareVexCard");
                    }
                }
                // Records with a null or empty source, or with a source under AppPaths.backupPath,
                // get no observer. The source is passed both as the watched path and as the base
                // for relative folders, and destinationPath is passed as basepath.
                if (res.getSourcePath() != null && !res.getSourcePath().isEmpty() && !res.getSourcePath().contains(AppPaths.backupPath))
                    startFileObserver(res.getSourcePath(), destinationPath, res.getSourcePath(), destinationPath, context);
            }
        }
    }

    /**
     * True on API 19 and earlier or API 30 and later, where plain File calls are used.
     * usesTreeUriAccess is exactly the complement, API 20 to 29.
     */
    public static boolean canUseFileApi() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Watches path and its subfolders with RecursiveFileObserver and schedules a transfer for each
     * entry that is created or moved in. The entry goes to basepath plus its folder relative to
     * sourcePath. The callback receives the event mask, the affected path and the source root, and
     * it acts only on CREATE and MOVED_TO. The observer is started here without being stored; when
     * it is finalized, watching restarts through retryAutoTransfer.
     */
    public static void startFileObserver(String path, String destinationPath, String sourcePath, String basepath, Context context) {
        if (path == null) return;
        try {
            new RecursiveFileObserver(path, sourcePath, FileObserver.ALL_EVENTS, (event, path1, sourcePath1) -> {
                // Masking with ALL_EVENTS strips flag bits outside the event range, such as the
                // directory flag, so creating a folder still matches CREATE.
                switch (event & FileObserver.ALL_EVENTS) {
                    case FileObserver.CREATE:
                    case FileObserver.MOVED_TO:
                        if (context == null || destinationPath == null) return;
                        AppPref appPref = AppPref.getInstance(context);
                        // A path equal to ".probe" is ignored. Every other created or moved-in
                        // entry is handled one second later on the main looper.
                        if (path1 != null && !path1.equals(".probe")) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(() -> {
                                // The switch is read again after the delay, so turning auto
                                // transfer off within that second stops this transfer.
                                if (AppPref.getInstance(context).getValue("isTransfer", false)) {
                                    DocumentFile treeRoot = null;
                                    // On API 20 to 29 the SD card is reached through the saved
                                    // tree URI. On other API levels treeRoot stays null.
                                    if (usesTreeUriAccess()) {
                                        Uri treeUri = Uri.parse(appPref.getValue("treeUri", ""));
                                        if (!TextUtils.isEmpty(treeUri.toString())) {
                                            try {
                                                treeRoot = DocumentFile.fromTreeUri(context.getApplicationContext(), treeUri);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }
                                    File real_file = new File(path1);
                                    // An entry removed during the delay fails this check and is
                                    // not transferred.
                                    if (real_file.exists()) {
                                        String parentPath = "";
                                        if (real_file.getParentFile() != null) {
                                            // parentPath is the entry's folder with the source
                                            // removed. With the source /storage/emulated/0/DCIM
                                            // and a file /storage/emulated/0/DCIM/Trip/a.jpg, it
                                            // is "/Trip"; for a file directly in the source it is
                                            // empty.
                                            parentPath = real_file.getParentFile().getAbsolutePath().replace(sourcePath1, "");
                                        }
                                        // The source must still be listed in the database, so
                                        // deleting a record stops its transfers even while its
                                        // observer keeps running.
                                        if (hasAutoTransferSource(context, sourcePath1)) {

                                            // Entries in subfolders also need includeSubDir, which
                                            // defaults to isFreshInstall.
                                            if (!TextUtils.isEmpty(parentPath)) {
                                                if (!AppPref.getInstance(context).getValue("includeSubDir", StorageUtils2.isFreshInstall(context)))
                                                    return;
                                            }
                                            // The destination becomes basepath plus parentPath,
                                            // which keeps the subfolder layout, and the watched
                                            // root is passed as the task's sourcePath. execute
                                            // uses the default serial executor, so tasks from all
                                            // observers run one after another.
                                            AutoTransferTask autoTransferTask = new AutoTransferTask(real_file.getParentFile().getAbsolutePath(), context, real_file.getName(), treeRoot, basepath + parentPath, path, basepath);
                                            autoTransferTask.execute();
                                        }
                                    }
                                }
                            }, 1000);
                        }
                        break;
                }
            }) {
                @Override
                public void startWatching() {
                    super.startWatching();
                }

                @Override
                public void stopWatching() {
                    super.stopWatching();
                }

                // When the garbage collector finalizes this observer, a new observer is started
                // for sourcePath if some record still lists it, so watching resumes after
                // collection. Any error there is only logged.
                @Override
                protected void finalize() {
                    super.finalize();
                    try {
                        retryAutoTransfer(sourcePath, context);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }.startWatching();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reports whether an auto-transfer record's source equals path, ignoring case. The scan stops
     * at the first record with an empty source, and records after it are never compared.
     */
    private static boolean hasAutoTransferSource(Context context, String path) {
        List<AutoTransferModel> results = AutoTransferDatabase.getAppDatabase(context).daoAutoTransfer().getAll();
        for (AutoTransferModel res : results) {
            String destinationPath = AppPaths.autoMoveDir;
            if (!TextUtils.isEmpty(res.getDestinationPath())) {
                destinationPath = res.getDestinationPath();
            } else {
                String sdcardPath = AppPref.getInstance(context).getValue("sdcardPath", "");
                if (!TextUtils.isEmpty(sdcardPath)) {
                    destinationPath = sdcardPath.concat(File.separator).concat("AutoBrareVexCard");
                }
            }
            if (res.getSourcePath() == null || TextUtils.isEmpty(res.getSourcePath())) {
                break;
            }
            if (res.getSourcePath().equalsIgnoreCase(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Background task that transfers one newly seen entry, parentDirPath plus fileName, to
     * destinationPath and backs it up first when isBackup is on. When the space checks fail, it
     * posts a storage-error notification instead of transferring.
     */
    private static class AutoTransferTask extends AsyncTask<Void, Void, Void> {
        private String parentDirPath, fileName;
        private Context context;
        private DocumentFile treeRoot;
        private String destinationPath;
        /**
         * Holds the task itself; it is passed to every FileMover.transferPath call.
         */
        private AsyncTask task;
        private String sourcePath;
        /**
         * basepath is the record's destination root. It is passed unchanged to transferPath next
         * to the per-entry destinationPath.
         */
        private String basepath;

        AutoTransferTask(String parentDir, Context context, String fileName, DocumentFile treeRoot, String destinationPath, String sourcePath, String basepath) {
            this.parentDirPath = parentDir;
            this.context = context;
            this.fileName = fileName;
            this.treeRoot = treeRoot;
            this.destinationPath = destinationPath;
            task = this;
            this.sourcePath = sourcePath;
            this.basepath = basepath;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            FileMover fileMover = new FileMover();
            File file = new File(parentDirPath + File.separator + fileName);
            // Directories are skipped unless includeSubDir is on, and entries under
            // AppPaths.backupPath are never transferred.
            if (file.isDirectory()) {
                if (!AppPref.getInstance(context).getValue("includeSubDir", StorageUtils2.isFreshInstall(context)))
                    return null;
            }
            if (file.getAbsolutePath().contains(AppPaths.backupPath)) {
                return null;
            }
            // Both figures start as primary free space. For destinations outside
            // /storage/emulated, sdcardMemory is replaced by the free space of the sdcardPath
            // volume or of the first getExternalMounts entry.
            long phoneAvailableMemory = getAvailableBytes(Environment.getExternalStorageDirectory().getAbsolutePath());
            long sdcardMemory = getAvailableBytes(Environment.getExternalStorageDirectory().getAbsolutePath());
            if (!destinationPath.startsWith("/storage/emulated")) {
                ArrayList<String> sdCardPath = getExternalMounts(context);
                if (!TextUtils.isEmpty(AppPref.getInstance(context).getValue("sdcardPath", ""))) {
                    sdcardMemory = getAvailableBytes(AppPref.getInstance(context).getValue("sdcardPath", ""));
                } else if (sdCardPath != null && !sdCardPath.isEmpty()) {
                    sdcardMemory = getAvailableBytes("/storage/" + sdCardPath.get(0));
                }
            }

            // With backup on and a destination under /storage/emulated, twice the file length must
            // be below primary free space: a 300 MB file with 500 MB free fails, because 600 is
            // not below 500. In every other case the file only has to be smaller than
            // sdcardMemory.
            boolean hasSpace = (AppPref.getInstance(context).getValue("isBackup", false) && destinationPath.startsWith("/storage/emulated")) ? file.length() * 2 < phoneAvailableMemory : file.length() < sdcardMemory;
            // This outer test uses sdcardMemory alone. A file that fails it gets the plain storage
            // error even when backup is on.
            if (file.length() < sdcardMemory) {
                // With backup on and hasSpace false, the backup-specific error is posted and the
                // entry is not transferred at all.
                if (AppPref.getInstance(context).getValue("isBackup", false)) {
                    if (hasSpace) {
                        fileMover.transferPath(new File(parentDirPath + File.separator + fileName), TempFileHelper.ensureDirectory(AppPaths.backupDir), task, 0, null, true, "AutoTransferType", context, 0, 1, false, treeRoot, sourcePath, basepath, AppPref.getInstance(context).getValue("includeSubDir", StorageUtils2.isFreshInstall(context)));
                    } else {
                        StorageUtils2.showStorageError(context, true, "AutoTransferType", parentDirPath, destinationPath);
                        return null;
                    }
                }

                // Route 0 is used for destinations starting with /storage/emulated and route 1 for
                // all others.
                if (destinationPath.startsWith("/storage/emulated")) {
                    fileMover.transferPath(new File(parentDirPath + File.separator + fileName), new File(destinationPath), task, 0, null, false, "AutoTransferType", context, 0, 1, true, treeRoot, sourcePath, basepath, AppPref.getInstance(context).getValue("includeSubDir", StorageUtils2.isFreshInstall(context)));
                } else {
                    fileMover.transferPath(new File(parentDirPath + File.separator + fileName), new File(destinationPath), task, 1, null, false, "AutoTransferType", context, 0, 1, true, treeRoot, sourcePath, basepath, AppPref.getInstance(context).getValue("includeSubDir", StorageUtils2.isFreshInstall(context)));

                }
            } else {
                StorageUtils2.showStorageError(context, false, "AutoTransferType", parentDirPath, destinationPath);

                return null;
            }

            return null;
        }
    }

    /**
     * Restarts watching path with the first record whose source matches it ignoring case, choosing
     * the destination the same way runAutoTransfers does. Nothing starts when no record matches,
     * and any exception is only logged.
     */
    public static void retryAutoTransfer(String path, Context context) {
        try {
            List<AutoTransferModel> results = AutoTransferDatabase.getAppDatabase(context).daoAutoTransfer().getAll();
            for (AutoTransferModel res : results) {
                String destinationPath = AppPaths.autoMoveDir;
                if (!TextUtils.isEmpty(res.getDestinationPath())) {
                    destinationPath = res.getDestinationPath();
                } else {
                    String sdcardPath = AppPref.getInstance(context).getValue("sdcardPath", "");
                    if (!TextUtils.isEmpty(sdcardPath)) {
                        destinationPath = sdcardPath.concat(File.separator).concat("AutoBrareVexCard");
                    }
                }
                if (res.getSourcePath().equalsIgnoreCase(path)) {
                    startFileObserver(path, destinationPath, path, destinationPath, context);
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True for API 20 to 29. On those levels the SD card is handled as a DocumentFile tree from
     * the saved URI.
     */
    public static boolean usesTreeUriAccess() {
        return Build.VERSION.SDK_INT > 19 && Build.VERSION.SDK_INT < 30;
    }


    /**
     * Orders models by file type, ignoring case. A null model counts as an empty type and
     * therefore sorts first.
     */
    public static Comparator<FileManagerModel> fileTypeComparator = (o1, o2) -> {
        String s1 = (o1 != null) ? o1.getFileType() : "";
        String s2 = (o2 != null) ? o2.getFileType() : "";
        return s1.toLowerCase().compareTo(s2.toLowerCase());
    };
    /**
     * Newest first by lastModified. Null models go last, a model without a File goes after any
     * model that has one, and two models that both lack a File compare equal.
     */
    public static Comparator<FileManagerModel> modifiedTimeComparator = (o1, o2) -> {
        if (o2 == null) return o1 == null ? 0 : -1;
        if (o1 == null) return 1;
        if (o2.getFile() != null || o1.getFile() != null) {
            if (o2.getFile() == null) return -1;
            if (o1.getFile() == null) return 1;

            // The values are boxed so compareTo can be called, and the call runs from o2 to o1 to
            // give descending order.
            Long o1Modified = o1.getFile().lastModified(), o2Modified = o2.getFile().lastModified();
            return o2Modified.compareTo(o1Modified);
        }
        return 0;
    };
    /**
     * Newest first for plain Files, comparing o2's time with o1's.
     */
    private static final Comparator<File> modifiedTime = (o1, o2) -> {
        long f1Modified = o1.lastModified();
        long f2Modified = o2.lastModified();
        return Long.valueOf(f2Modified).compareTo(f1Modified);
    };
    /**
     * Orders images by the first match of AppPaths.digitsPattern in each lowercased name, compared
     * as integers, so names whose matches are 2 and 10 sort 2 first where plain text would put 10
     * first. When only one of the two names has a match, the names are compared as text in reverse
     * order; when neither has one, as text ascending. Equal numbers fall back to a case-sensitive
     * comparison of the names.
     */
    private static final Comparator<AllImageModel> nameComparator = (o1, o2) -> {
        Matcher m = AppPaths.digitsPattern.matcher(o1.getName().toLowerCase());
        Integer i1, i2;
        if (m.find()) {
            i1 = Integer.parseInt(m.group());
        } else {
            Matcher m1 = AppPaths.digitsPattern.matcher(o2.getName().toLowerCase());
            if (m1.find()) {
                return o2.getName().toLowerCase().compareTo(o1.getName().toLowerCase());
            }
            return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
        }
        Matcher m2 = AppPaths.digitsPattern.matcher(o2.getName().toLowerCase());
        if (m2.find()) {
            i2 = Integer.parseInt(m2.group());
        } else {
            Matcher m1 = AppPaths.digitsPattern.matcher(o1.getName().toLowerCase());
            if (m1.find()) {
                return o2.getName().toLowerCase().compareTo(o1.getName().toLowerCase());
            }
            return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
        }
        int result = i1.compareTo(i2);
        if (result == 0) {
            // fall back to string comparison.
            result = o1.getName().compareTo(o2.getName());
        }
        return result;
    };

    /**
     * Picks the largest unit whose value exceeds 1 and prints two decimals with a US decimal
     * point. 1536 gives "1.50 KB" and 3,221,225,472 gives "3.00 GB"; exactly 1024 is not above 1
     * KB and prints "1024.00 Byte".
     */
    public static String formatFileSize(double size) {
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        decimalFormat.applyPattern("0.00");

        String formattedNumber;
        double sizeInKb = size / 1024;
        double sizeInMb = size / (1024 * 1024);
        double sizeInGb = size / (1024 * 1024 * 1024);
        formattedNumber = (sizeInKb > 1.0) ? decimalFormat.format(sizeInKb).concat(" KB")
                : decimalFormat.format(size).concat(" Byte");
        formattedNumber = (sizeInMb > 1.0) ? decimalFormat.format(sizeInMb).concat(" MB")
                : formattedNumber;
        formattedNumber = (sizeInGb > 1.0) ? decimalFormat.format(sizeInGb).concat(" GB")
                : formattedNumber;

        return formattedNumber;
    }

    /**
     * Returns the file's MD5 as 32 lowercase hex characters, reading 16 KiB at a time. Any
     * failure, such as a missing file, returns an empty string.
     */
    public static String computeMd5(File fileToCheckSum) {

        try (InputStream bis = new FileInputStream(fileToCheckSum.getAbsolutePath())) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bFile = new byte[16 * 1024];
            int read;
            while ((read = bis.read(bFile)) > 0) {
                digest.update(bFile, 0, read);
            }
            byte[] hash = digest.digest();
            return toHexString(hash);

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Deletes each selected child across the grouped duplicate list and prunes the list in place.
     * A child leaves its group only when its file no longer exists afterwards, and a group that is
     * left with one entry or none is removed from the outer list.
     */
    public static void deleteCheckedFiles(Context context, ArrayList<FileModel> fileModelArray) {
        boolean isSdCard = false;
        DocumentFile treeRoot = null;
        // A tree root is built only when an sdcardPath is saved and plain File access is
        // unavailable, that is on API 20 to 29.
        if (!TextUtils.isEmpty(AppPref.getInstance(context).getValue("sdcardPath", null))) {
            isSdCard = true;
            Uri treeUri = Uri.parse(AppPref.getInstance(context).getValue("treeUri", ""));
            if (!StorageUtils2.canUseFileApi()) {
                try {
                    treeRoot = DocumentFile.fromTreeUri(context, treeUri);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        Iterator<FileModel> iterator = fileModelArray.iterator();
        while (iterator.hasNext()) {
            FileModel vModel = iterator.next();
            List<FileModel> vModelList = vModel.getValue();
            Iterator<FileModel> viterator = vModelList.iterator();
            while (viterator.hasNext()) {
                FileModel cModel = viterator.next();
                if (cModel.isChildSelected()) {
                    File file = new File(cModel.getFilePath());

                    // Paths under /storage/emulated are deleted with File. Other paths use the
                    // DocumentFile tree when one is available, and otherwise File as well.
                    if (cModel.getFilePath().startsWith("/storage/emulated")) {
                        file.delete();
                    } else if (isSdCard && treeRoot != null && usesTreeUriAccess()) {
                        try {
                            // The parent path, kept with its trailing slash, is resolved in the
                            // tree, and the last path segment is looked up inside it. A child that
                            // cannot be found ends in the catch and is only logged.
                            DocumentFile itemDocFile = getDocumentFileFromPath(cModel.getFilePath().substring(0, cModel.getFilePath().lastIndexOf('/') + 1), treeRoot);
                            if (itemDocFile != null)
                                itemDocFile.findFile(cModel.getFilePath().split("/")[cModel.getFilePath().split("/").length - 1]).delete();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Logger.log("tag", ex.getMessage());
                        }
                    } else {
                        try {
                            file.delete();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Both a MediaScannerConnection scan and the scan broadcast are sent for the
                    // deleted path, so media listings can drop it.
                    MediaScannerConnection.scanFile(context, new String[]{cModel.getFilePath()}, null, (path, uri) -> {
                    });
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    if (!file.exists()) {
                        viterator.remove();
                    }
                }
            }
            // The group's selection is cleared whether or not its children were deleted.
            vModel.setSelected(false);
            if (vModelList.size() <= 1) {
                iterator.remove();
            }
        }
    }

    /**
     * Inflates the layout into a new match-parent FrameLayout and returns that FrameLayout,
     * because inflating with attachToRoot returns the root. Having a parent also lets the layout's
     * root layout_ attributes take effect.
     */
    public static View inflateLayout(androidx.appcompat.app.AppCompatActivity context, int layoutResID) {
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return LayoutInflater.from(context).inflate(layoutResID, frameLayout, true);
    }

    /**
     * Deletes the child whose path equals path and removes it from its group even when deletion
     * failed. The caller's iterator over groups is advanced here, so it is used up when the method
     * returns.
     */
    public static void deleteFiles(Context context, String path, Iterator<FileModel> iterator) {
        boolean isSdCard = false;
        DocumentFile treeRoot = null;
        if (!TextUtils.isEmpty(AppPref.getInstance(context).getValue("sdcardPath", null))) {
            isSdCard = true;
            Uri treeUri = Uri.parse(AppPref.getInstance(context).getValue("treeUri", ""));
            if (!StorageUtils2.canUseFileApi()) {
                try {
                    treeRoot = DocumentFile.fromTreeUri(context, treeUri);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        while (iterator.hasNext()) {
            FileModel vModel = iterator.next();
            List<FileModel> vModelList = vModel.getValue();
            Iterator<FileModel> viterator = vModelList.iterator();
            while (viterator.hasNext()) {
                FileModel cModel = viterator.next();
                // Matching is exact and case-sensitive, and every child with that path in every
                // group is handled.
                if (cModel.getFilePath().equals(path)) {
                    File file = new File(path);

                    if (cModel.getFilePath().startsWith("/storage/emulated")) {
                        file.delete();
                    } else if (isSdCard && treeRoot != null && usesTreeUriAccess()) {
                        try {
                            DocumentFile itemDocFile = getDocumentFileFromPath(cModel.getFilePath().substring(0, cModel.getFilePath().lastIndexOf('/') + 1), treeRoot);
                            if (itemDocFile != null)
                                itemDocFile.findFile(cModel.getFilePath().split("/")[cModel.getFilePath().split("/").length - 1]).delete();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Logger.log("tag", ex.getMessage());
                        }
                    } else {
                        file.delete();
                    }
                    // If the file survived, deletion through its canonical path is tried next,
                    // then context.deleteFile. Failures of either are logged.
                    if (file.exists()) {
                        try {
                            file.getCanonicalFile().delete();
                            if (file.exists()) {
                                context.deleteFile(path);
                            }
                        } catch (IOException | IllegalArgumentException e) {
                            Logger.log("error", String.valueOf(e.getMessage()));
                        }
                    }
                    viterator.remove();
                    // A group left with one entry or none is dropped from the outer list.
                    if (vModelList.size() <= 1) {
                        iterator.remove();
                    }
                }
            }

        }

    }

    /**
     * Deletes the document at filePath through the SD-card tree, then asks the media scanner to
     * rescan that path. The parent folder comes from getDocumentFile, which creates missing
     * folders in the tree, or from a plain path lookup; the file is matched by its last path
     * segment. Any failure is only logged. The final scan runs in every case except empty input,
     * so after a successful delete the path is scanned twice.
     */
    public static void scanMediaFile(Context context, DocumentFile treeRoot, String filePath) {
        try {
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            File tempFile = new File(filePath);
            DocumentFile destDocFile = getDocumentFile(tempFile, treeRoot, AppPref.getInstance(context).getValue("sdcardPath", ""));

            if (destDocFile == null) {
                destDocFile = getDocumentFileFromPath(filePath.substring(0, filePath.lastIndexOf('/') + 1), treeRoot);
            }
            if (destDocFile != null) {

                DocumentFile matchingDocFile = destDocFile.findFile(filePath.split("/")[filePath.split("/").length - 1]);
                if (matchingDocFile == null) {
                    matchingDocFile = getDocumentFileFromPath(filePath.substring(0, filePath.lastIndexOf('/') + 1), treeRoot).findFile(filePath.split("/")[filePath.split("/").length - 1]);
                }
                matchingDocFile.delete();

                MediaScannerConnection.scanFile(context, new String[]{filePath}, null, (p, uri) -> {
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, (p, uri) -> {
        });
    }

    /**
     * On primary storage, the row is deleted from MediaStore by id. checkActivity picks the table
     * (mediaTypeImage, mediaTypeVideo or mediaTypeAudio). Any other value deletes nothing there.
     * The File used elsewhere is built from path, not from the entry's own path.
     */
    public static void deleteDuplicateFile(DuplicateFindActivity context, int checkActivity, ContentResolver c, Iterator<FileModel> iterator, String path, String imageId) {
        boolean isSdCard = false;
        DocumentFile treeRoot = null;
        if (!TextUtils.isEmpty(AppPref.getInstance(context).getValue("sdcardPath", null))) {
            isSdCard = true;
            Uri treeUri = Uri.parse(AppPref.getInstance(context).getValue("treeUri", ""));
            if (!StorageUtils2.canUseFileApi()) {
                try {
                    treeRoot = DocumentFile.fromTreeUri(context, treeUri);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        while (iterator.hasNext()) {
            FileModel vModel = iterator.next();
            List<FileModel> vModelList = vModel.getValue();
            Iterator<FileModel> viterator = vModelList.iterator();
            while (viterator.hasNext()) {
                FileModel cModel = viterator.next();
                // Entries are matched by image id, not by path, and every group is searched.
                String imgId = cModel.getImageId();
                File file = new File(path);
                if (imgId.equals(imageId)) {
                    // On primary storage the entry is deleted through the ContentResolver, which
                    // removes both the MediaStore row and the file. Other volumes use the tree or
                    // File deletion, as deleteFiles does.
                    if (cModel.getFilePath().startsWith("/storage/emulated")) {
                        if (checkActivity == AppPaths.mediaTypeImage) {
                            c.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns._ID + " = ? ", new String[]{imageId});
                        } else if (checkActivity == AppPaths.mediaTypeAudio) {
                            c.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.AudioColumns._ID + " = ? ", new String[]{imageId});
                        } else if (checkActivity == AppPaths.mediaTypeVideo) {
                            c.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.VideoColumns._ID + " = ? ", new String[]{imageId});
                        }
                    } else if (isSdCard && treeRoot != null && usesTreeUriAccess()) {
                        try {
                            DocumentFile itemDocFile = getDocumentFileFromPath(cModel.getFilePath().substring(0, cModel.getFilePath().lastIndexOf('/') + 1), treeRoot);
                            if (itemDocFile != null)
                                itemDocFile.findFile(cModel.getFilePath().split("/")[cModel.getFilePath().split("/").length - 1]).delete();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Logger.log("tag", ex.getMessage());
                        }
                    } else {
                        file.delete();
                    }
                    if (file.exists()) {
                        try {
                            file.getCanonicalFile().delete();
                        } catch (IOException e) {
                            Logger.log("error", String.valueOf(e.getMessage()));
                        }
                    }
                    viterator.remove();
                    if (vModelList.size() <= 1) {
                        iterator.remove();
                    }
                }
            }

        }

    }

    public static void selectAll(ArrayList<JunkScannerModel> junkScannerModels) {
        for (JunkScannerModel cModel : junkScannerModels) {
            cModel.setSelected(true);
        }

    }

    public static void deselectAll(ArrayList<JunkScannerModel> junkScannerModels) {
        for (JunkScannerModel cModel : junkScannerModels) {
            if (cModel.isSelected())
                cModel.setSelected(false);
        }
    }

    /**
     * Removes each selected junk entry from the list, deletes its file and returns totalJunkedSize
     * minus the removed sizes; for example 10 MB with a selected 3 MB file gives 7 MB. The adapter
     * is refreshed after every element, selected or not.
     */
    public static Long deleteSelectedJunk(ArrayList<JunkScannerModel> junkScannerModels, Context context, JunkedAdapter adapter, long totalJunkedSize) {

        long junkedSize = totalJunkedSize;
        for (Iterator<JunkScannerModel> iterator = junkScannerModels.iterator(); iterator.hasNext(); ) {
            JunkScannerModel cModel = iterator.next();
            if (cModel.isSelected()) {
                iterator.remove();
                // The length is read before delete, because a deleted file reports a length of 0.
                junkedSize -= cModel.getFile().length();
                cModel.getFile().delete();

                MediaScannerConnection.scanFile(context, new String[]{cModel.getFile().getAbsolutePath()}, null, (p, u) -> {
                });

            }
            adapter.updateFiles(junkScannerModels, false);
        }
        return junkedSize;
    }

    /**
     * Checks selectAll only when index is the last position in the list; any other index unchecks
     * it.
     */
    public static void updateSelectAllCheckbox(int index, CheckBox selectAll, ArrayList<File> junkScannerModels) {
        if (index == junkScannerModels.size() - 1) {
            selectAll.setChecked(true);
        } else {
            selectAll.setChecked(false);
        }

    }

    /**
     * Divides the input by 1024 and compares the result with powers of two given in bytes, from 2
     * MB up to 512 MB, returning the first bound the value lies below. For 1,048,576 the divided
     * value is 1,024, which is below 2,097,152, so 2,097,152 is returned. A value exactly on a
     * bound matches no range; it is returned as the divided value, as is anything of 512 MB or
     * more.
     */
    public static double roundUpToSizeBucket(double string_size) {
        double size_in_mb = (string_size / (1024));

        // Each range is strict on both sides, so the bounds themselves fall through every branch.
        if (size_in_mb < megabytesToBytes(2)) {
            return megabytesToBytes(2);
        } else if (size_in_mb > megabytesToBytes(2) && size_in_mb < megabytesToBytes(4)) {
            return megabytesToBytes(4);
        } else if (size_in_mb > megabytesToBytes(4) && size_in_mb < megabytesToBytes(8)) {
            return megabytesToBytes(8);
        } else if (size_in_mb > megabytesToBytes(8) && size_in_mb < megabytesToBytes(16)) {
            return megabytesToBytes(16);
        } else if (size_in_mb > megabytesToBytes(16) && size_in_mb < megabytesToBytes(32)) {
            return megabytesToBytes(32);
        } else if (size_in_mb > megabytesToBytes(32) && size_in_mb < megabytesToBytes(64)) {
            return megabytesToBytes(64);

        } else if (size_in_mb > megabytesToBytes(64) && size_in_mb < megabytesToBytes(128)) {
            return megabytesToBytes(128);

        } else if (size_in_mb > megabytesToBytes(128) && size_in_mb < megabytesToBytes(256)) {
            return megabytesToBytes(256);

        } else if (size_in_mb > megabytesToBytes(256) && size_in_mb < megabytesToBytes(512)) {
            return megabytesToBytes(512);
        }

        return size_in_mb;

    }

    /**
     * mb × 1024 × 1024 is computed in int arithmetic and then widened. 512 gives 536,870,912,
     * which is within int range.
     */
    private static double megabytesToBytes(int mb) {
        return (mb * 1024 * 1024);
    }


    /**
     * When the query is not empty, the first setIconified(true) clears it and the second collapses
     * the view. With an empty query the first call already collapses it.
     */
    public static void collapseSearchView(SearchView searchView) {

        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            searchView.setIconified(true);
        }
    }

    /**
     * Position 0 shows the top arrow and hides the bottom one, and the last position does the
     * opposite. In a one-item list both tests pass and the second wins; any other position leaves
     * visibility unchanged.
     */
    public static void updateScrollArrows(int tabPosition, AppCompatImageView scrollToTop, AppCompatImageView scrollToBottom, ArrayList<JunkScannerModel> junkScannerModels) {

        if (tabPosition == 0) {
            scrollToTop.setVisibility(View.VISIBLE);
            scrollToBottom.setVisibility(View.GONE);
        }
        if (tabPosition == junkScannerModels.size() - 1) {
            scrollToTop.setVisibility(View.GONE);
            scrollToBottom.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Returns the first index whose absolute path equals path ignoring case, or 0 when none does.
     * That 0 cannot be told apart from a match at index 0.
     */
    public static int indexOfPath(ArrayList<File> filesModels, String path) {
        int listIndex = 0;
        for (int i = 0; i < filesModels.size(); i++) {
            File junk = filesModels.get(i);
            if (junk.getAbsolutePath().equalsIgnoreCase(path)) {
                listIndex = i;
                break;
            }
        }
        return listIndex;
    }

    /**
     * The same search over JunkScannerModel files, also returning 0 when nothing matches.
     */
    public static int indexOfJunkPath(ArrayList<JunkScannerModel> filesModels, String path) {
        int listIndex = 0;
        for (int i = 0; i < filesModels.size(); i++) {
            JunkScannerModel junk = filesModels.get(i);
            if (junk.getFile().getAbsolutePath().equalsIgnoreCase(path)) {
                listIndex = i;
                break;
            }
        }
        return listIndex;
    }

    /**
     * Adding 256 turns each byte into a three-digit hex number whose leading 1 is then dropped,
     * which leaves two zero-padded digits: 0x0A becomes 266, "10a", then "0a".
     */
    private static String toHexString(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();

        for (byte aByte : bytes) {
            String hex = Integer.toString((aByte & 0xFF) + 256, 16).substring(1);
            hexString.append(hex);
        }

        return hexString.toString();
    }

    /**
     * Sets an MD5 checksum on each model in list order, reports progress before each file, and
     * returns the same list. A cancelled scanTask stops the loop and leaves later models without a
     * checksum. A file that cannot be read is logged and also left without one.
     */
    public static ArrayList<FileModel> computeChecksums(PermissionCallback callback, ArrayList<FileModel> duplicateFiles, AsyncTask scanTask) {
        long startTime = System.currentTimeMillis();
        for (FileModel fileName : duplicateFiles) {

            if (callback != null) {
                // The position is sent both inside the string array and as the last argument, with
                // the list size as the total.
                callback.onScanProgress(new String[]{"scanning", duplicateFiles.indexOf(fileName) + ""}, duplicateFiles.size(), duplicateFiles.indexOf(fileName));
            }
            try {
                if (!scanTask.isCancelled()) {

                    try (InputStream bis = new FileInputStream(fileName.getFilePath())) {
                        MessageDigest digest = MessageDigest.getInstance("MD5");
                        byte[] bFile = new byte[16 * 1024];
                        int read;
                        while ((read = bis.read(bFile)) > 0) {
                            digest.update(bFile, 0, read);
                        }
                        byte[] hash = digest.digest();
                        fileName.setChecksum(toHexString(hash));
                    }
                } else {
                    break;
                }
            } catch (IOException e) {
                Logger.log("IOException", String.valueOf(e));
            } catch (NoSuchAlgorithmException e) {
                Logger.log("NoSuchAlgorithmException ", String.valueOf(e));
            }
        }
        // The elapsed time is formatted with TimeFormatter.formatDateTime for the log only.
        Logger.log("Total Time : ", (TimeFormatter.formatDateTime(System.currentTimeMillis() - startTime)));
        return duplicateFiles;
    }

    /**
     * True only while the app has never been updated, when the install time and the last update
     * time are equal. The include-subfolder switches use it as their default, so such an install
     * includes subfolders until the user sets otherwise.
     */
    public static boolean isFreshInstall(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo.firstInstallTime == packageInfo.lastUpdateTime) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
        }
        return false;

    }

    public static Uri getUriForPath(Context context, String path) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!path.contains("content://")) {
                uri = getFileProviderUri(context, path);
            } else {
                uri = Uri.parse(path);
            }
        } else {
            if (!path.contains("file://")) {
                uri = Uri.fromFile(new File(path));
            } else {
                uri = Uri.parse(path);
            }

        }

        return uri;
    }

    /**
     * Stores the default display's app-area width in AppPaths.phaseTwo and its height in
     * AppPaths.phaseOne.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static void updateScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return;
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        AppPaths.phaseTwo = size.x;
        AppPaths.phaseOne = size.y;
    }

    /**
     * Walks the folders of file's parent below internalStoragePath inside treeRoot, finding each
     * folder or creating it, and returns the document of that parent folder, not of the file. For
     * /storage/XXXX/Music/a.mp3 with internalStoragePath /storage/XXXX, the walk covers only
     * "Music". With no tree, no parent, or an empty relative path, it falls back to
     * getDocumentFileFromPath on the file's own path.
     */
    public static DocumentFile getDocumentFile(File file, DocumentFile treeRoot, String internalStoragePath) {
        if (treeRoot == null) {
            return getDocumentFileFromPath(file.getAbsolutePath(), treeRoot);
        }
        try {
            if (file.getParentFile() == null) {
                return getDocumentFileFromPath(file.getAbsolutePath(), treeRoot);
            }
            // replace removes every occurrence of internalStoragePath in the parent path, not only
            // a leading one.
            String relativePath = file.getParentFile().getAbsolutePath().replace(internalStoragePath, "");
            if (TextUtils.isEmpty(relativePath)) {
                return getDocumentFileFromPath(file.getAbsolutePath(), treeRoot);
            }
            String[] parts = relativePath.split("/");
            for (String part : parts) {
                if (!part.isEmpty() && treeRoot != null) {
                    DocumentFile nextDocument = treeRoot.findFile(part);
                    if (nextDocument != null) {
                        treeRoot = nextDocument;
                    } else {
                        // A failed createDirectory yields null. The remaining parts are then
                        // skipped and null is returned.
                        treeRoot = treeRoot.createDirectory(part);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return treeRoot;
    }

    /**
     * Resolves a path inside treeRoot by name. For "/storage/XXXX/DCIM/Camera/" the parts are "",
     * "storage", "XXXX", "DCIM" and "Camera", so DCIM is looked up in the tree root and Camera
     * inside DCIM. A path of exactly three parts, such as "/storage/XXXX", returns treeRoot
     * itself, and so does an empty path.
     */
    public static DocumentFile getDocumentFileFromPath(String path, DocumentFile treeRoot) {
        if (TextUtils.isEmpty(path)) {
            return treeRoot;
        }
        DocumentFile document = null;
        String[] parts = path.split("/");
        if (parts.length != 3) {
            boolean rootResolved = false;
            // the first three segments name the storage volume and are skipped
            for (int index = 0; index < parts.length; index++) {
                if (index > 2 && !parts[index].equalsIgnoreCase("")) {
                    if (!rootResolved) {
                        if (treeRoot != null) {
                            // If the first folder is missing, or treeRoot is null, document stays
                            // null and the result is null.
                            document = treeRoot.findFile(parts[index]);
                            rootResolved = true;
                        }
                    } else if (document != null && document.findFile(parts[index]) != null) {
                        document = document.findFile(parts[index]);
                    }
                }
            }
            treeRoot = document;
        }
        return treeRoot;
    }

    /**
     * Returns the saved tree URI as a DocumentFile on API 20 to 29. It returns null on other
     * levels or when the document cannot be built.
     */
    public static DocumentFile getTreeDocumentFile(Context context) {
        DocumentFile treeRoot = null;
        if (usesTreeUriAccess()) {
            Uri treeUri = Uri.parse(AppPref.getInstance(context).getValue("treeUri", ""));
            try {
                treeRoot = DocumentFile.fromTreeUri(context.getApplicationContext(), treeUri);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return treeRoot;
    }

    /**
     * Appends each file from files that filestoAdd does not already contain. Containment uses
     * File.equals, which compares paths.
     */
    public static void addMissingFiles(ArrayList<File> files, ArrayList<File> filestoAdd) {
        for (File junk : files) {
            if (!filestoAdd.contains(junk)) {
                filestoAdd.add(junk);
            }
        }
    }

    /**
     * Removes from files one occurrence of each entry of filestoRemove that it contains.
     */
    public static void removeFilesIn(ArrayList<File> files, ArrayList<File> filestoRemove) {
        for (File junk : filestoRemove) {
            if (files.contains(junk)) {
                files.remove(junk);
            }
        }

    }

    /**
     * Reads the usage-stats app op for this app's uid. MODE_DEFAULT means the op has no explicit
     * setting, and then the PACKAGE_USAGE_STATS permission decides.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasUsageStatsPermission(Context context) {
        if (context == null) {
            return false;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName());
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return (context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
        }
        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Builds a content URI through the app's FileProvider authority. FileProvider throws
     * IllegalArgumentException for files outside its configured paths, and a null path returns
     * null.
     */
    public static Uri getFileProviderUri(Context context, String filePath) {
        if (filePath == null) return null;
        return FileProvider.getUriForFile(context,
                "com.sg.brarevex.provider",
                new File(filePath));
    }

    /**
     * True when the installer package name contains any entry of the list as a substring, so the
     * short entries also match longer installer names that include them. A null installer gives
     * false.
     */
    public static boolean isInstalledFromStore(Context context) {
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback", "com.sec.android.app.samsungapps", "com.realmestore.app", "com.amazon.venezia", "vivo", "xiaomi", "com.heytap.market"));
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        if (installer != null) {
            for (String installerPackage : validInstallers) {
                if (installer.contains(installerPackage)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Idle means no auto-transfer task was ever started or the last one has reached FINISHED.
     */
    public static boolean isAutoTransferIdle() {
        if (runningAutoTransfer != null && !runningAutoTransfer.getStatus().equals(AsyncTask.Status.FINISHED)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * On API 21 and later, reports whether the active network is connected or connecting; on older
     * versions, whether any network is CONNECTED. The service is looked up through the application
     * context first and then through the given context, and any exception gives false.
     */
    public static boolean isInternetConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = null;
            try {
                connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
            if (connectivityManager != null) {
                if (Build.VERSION.SDK_INT >= 21) {
                    NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                    return netInfo != null && netInfo.isConnectedOrConnecting();
                }
                @SuppressWarnings("deprecation")
                NetworkInfo[] netInfoArray = connectivityManager.getAllNetworkInfo();
                if (netInfoArray != null) {
                    for (NetworkInfo netInfos : netInfoArray) {
                        if (netInfos.getState() == NetworkInfo.State.CONNECTED) {
                            Logger.info("Utils", "isConnectingToInternet: NETWORKNAME=" + netInfos.getTypeName());
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Matches running services by class name. From Android O, getRunningServices returns only the
     * caller's own services.
     */
    public static boolean isServiceRunning(Class<?> serviceClass, Context mContext) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shares one stream of any MIME type, together with the store link and the share_message text.
     */
    public static void shareFiles(Context context, Uri filepath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "\n\n" + context.getString(R.string.share_message));
        intent.putExtra(Intent.EXTRA_STREAM, filepath);
        intent.setType("*/*");
        context.startActivity(Intent.createChooser(intent, "Share files using..."));

    }

    /**
     * Total size of the volume that holds path, computed as block count times block size, as a
     * double. A missing path gives 0.
     */
    public static double getStorageTotalBytes(String path) {
        if (!new File(path).exists()) {
            return 0;
        } else {
            StatFs stat = new StatFs(path);
            return (double) stat.getBlockCountLong() * stat.getBlockSizeLong();
        }
    }

    /**
     * Free bytes available to the app on the volume that holds path. A missing path or a StatFs
     * failure gives 0, and the transfer size checks then stop at the first file.
     */
    public static long getAvailableBytes(String path) {
        try {
            if (!new File(path).exists()) {
                return 0;
            } else {
                StatFs stat = new StatFs(path);
                long availableBlocks = stat.getAvailableBlocksLong();
                long blockSize = stat.getBlockSizeLong();
                return availableBlocks * blockSize;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * The checks run in this order: enabled, source set, due today, source not under the backup
     * path, and not already running. The destination falls back to sdcardPath +
     * "/AutoBrareVexCard".
     */
    public static void startScheduledTransfer(Context context) {
        AppPref appPref = AppPref.getInstance(context);
        Boolean scheduleTransfer = appPref.getValue("scheduleTransfer", false);
        if (!scheduleTransfer) return;
        String sourcePath = appPref.getValue("scheduleTransferFrom", "");
        String destinationPath = appPref.getValue("scheduleTransferTo", "");
        if (TextUtils.isEmpty(destinationPath))
            destinationPath = appPref.getValue("sdcardPath", "") + File.separator + "AutoBrareVexCard";
        if (sourcePath == null || sourcePath.isEmpty()) return;
        if (!isScheduleDue(context)) return;
        if (sourcePath.contains(AppPaths.backupPath)) return;
        try {
            if (scheduleRunning) return;
            scheduleRunning = true;

            DocumentFile treeRoot = null;
            try {
                if (usesTreeUriAccess()) {
                    Uri treeUri = Uri.parse(appPref.getValue("treeUri", ""));
                    try {
                        treeRoot = DocumentFile.fromTreeUri(context.getApplicationContext(), treeUri);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The thread-pool executor lets this run proceed while AutoTransferTask instances wait
            // on the serial executor.
            ScheduleTransferTask autoTransferTask = new ScheduleTransferTask(context, sourcePath, treeRoot, destinationPath);
            autoTransferTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {
            ex.printStackTrace();
            // An exception while starting posts the schedule error notification and sends its
            // message to analytics.
            showScheduleError(context, sourcePath, destinationPath);
            AnalyticsLogger.logSchedulingUsed(context, "Error message" + ex.getMessage());
        }
    }


    /**
     * Decides whether the schedule type stored under schduleType is due today. Weekly looks for
     * today's English three-letter day name, such as "Mon", as a substring of selectedWeekDay, so
     * "Mon,Thu" is due on Mondays and Thursdays. Monthly splits selectedMonthDay on commas and
     * matches today's day of the month, so "1,15" is due on the 1st and the 15th. Daily is always
     * due, and any other type never is.
     */
    private static boolean isScheduleDue(Context context) {
        String type = AppPref.getInstance(context).getValue("schduleType", "daily");
        switch (type) {
            case "daily":
                return true;
            case "weekly":
                String selectedDay = AppPref.getInstance(context).getValue("selectedWeekDay", "");
                if (!TextUtils.isEmpty(selectedDay)) {

                    DateFormat format = new SimpleDateFormat("EEE", Locale.ENGLISH);
                    String day = format.format(new Date());
                    if (selectedDay.contains(day)) {
                        return true;
                    }
                }
                return false;
            case "monthly":
                String selectedMonthDay = AppPref.getInstance(context).getValue("selectedMonthDay", "");
                if (!TextUtils.isEmpty(selectedMonthDay)) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date());
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    String[] monthDays = selectedMonthDay.split(",");
                    for (String monthDay : monthDays) {
                        if (monthDay.equalsIgnoreCase(String.valueOf(day))) {
                            return true;
                        }
                    }
                }
                return false;
        }
        return false;
    }

    /**
     * Shares a file path or URI string as an image stream, turning it into a URI by the same rules
     * as getUriForPath. Empty input does nothing.
     */
    public static void shareFile(Context context, String file) {
        if (!TextUtils.isEmpty(file)) {
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!file.contains("content://")) {
                    uri = getFileProviderUri(context, file);
                } else {
                    uri = Uri.parse(file);
                }
            } else {
                if (!file.contains("file://")) {
                    uri = Uri.fromFile(new File(file));
                } else {
                    uri = Uri.parse(file);
                }

            }
            shareImageUri(context, uri);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the chooser start from a context that is not an activity.
     */
    private static void shareImageUri(Context context, Uri uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text) + " \n\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
        intent.setType("application/image");
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    // for external sdcard getting sdcard path
    public static ArrayList<String> getExternalMounts(Context context) {
        // Runs the mount command and collects the last path segment of each read-write vold mount
        // with a FAT, exFAT, NTFS, ext3 or ext4 filesystem. Callers put /storage/ in front of an
        // entry to get a volume path. Every line read is also logged to AnalyticsLogger, and a
        // failed command leaves an empty list.
        final ArrayList<String> out = new ArrayList<>();
        String reg = "(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*";
        String s = "";
        try {
            // redirectErrorStream merges error output into the same stream, so reading one stream
            // drains the process.
            final Process process = new ProcessBuilder().command("mount").redirectErrorStream(true).start();
            // The output is read to the end before the process is waited on.
            final InputStream is = process.getInputStream();
            final byte[] buffer = new byte[1024];
            int count;
            while ((count = is.read(buffer)) != -1) {
                s = s + new String(buffer, 0, count);
            }
            is.close();
            process.waitFor();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // parse output
        final String[] lines = s.split("\n");
        for (String line : lines) {
            AnalyticsLogger.logMountAnalysis(context, line);
            // Lines that mention asec are skipped before the pattern test.
            if (!line.toLowerCase(Locale.US).contains("asec")) {
                if (line.matches(reg)) {
                    AnalyticsLogger.logRegex(context, line);
                    Logger.log("regex", line);
                    String[] parts = line.split(" ");
                    for (String part : parts) {
                        // In a line such as "/dev/block/vold/public:N /mnt/media_rw/XXXX vfat
                        // rw,...", the device token contains vold and is skipped, while
                        // /mnt/media_rw/XXXX adds "XXXX".
                        if (part.startsWith("/"))
                            if (!part.toLowerCase(Locale.US).contains("vold")) {
                                String[] pathArr = part.split("/");
                                out.add(pathArr[pathArr.length - 1]);
                                AnalyticsLogger.logMountSdPath(context, part);
                                Logger.log("getExternalMounts: ", part);
                                Logger.log("path: ", String.valueOf(out.size()));
                            }
                    }
                }

            }
        }

        return out;

    }

    /**
     * Tries File.renameTo first. When that fails, the source is looked up through the saved tree
     * URI and renamed there. Returns false when no document is found.
     */
    public static boolean moveFile(Context context, File inputPath, File destPath) {
        boolean isMoved = true;
        if (!inputPath.renameTo(destPath)) {
            Uri treeUri = Uri.parse(AppPref.getInstance(context).getValue("treeUri", ""));
            DocumentFile treeRoot = null;
            try {
                treeRoot = StorageUtils2.getDocumentFileFromPath(inputPath.getAbsolutePath(), DocumentFile.fromTreeUri(context, treeUri));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (treeRoot == null) {
                try {
                    // The second lookup uses getDocumentFile, which resolves the parent folder of
                    // inputPath below sdcardPath.
                    treeRoot = getDocumentFile(inputPath, DocumentFile.fromTreeUri(context, treeUri), AppPref.getInstance(context).getValue("sdcardPath", ""));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (treeRoot != null) {
                // Only the destination's name is used, so the document is renamed within its
                // current folder.
                return treeRoot.renameTo(destPath.getName());
            }
            return false;
        }
        return isMoved;
    }

    /**
     * Like showScheduledNotification, but with default importance, lights, vibration and the
     * default notification sound. The channel name and description always come from
     * scheduled_notification.
     */
    public static void showNotificationWithSound(Context context, String channelId, int notificationId, String title, String scheduledDetail, Intent mainActivityIntent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mainActivityIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri mSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        ContextCompat.getColor(context, R.color.colorPrimary);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId, context.getString(R.string.scheduled_notification), importance);
            mChannel.setDescription(context.getString(R.string.scheduled_notification));
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(scheduledDetail)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(scheduledDetail))
                .setAutoCancel(true)
                .setSound(mSound)
                .setPriority(Notification.PRIORITY_LOW)
                .setContentIntent(contentIntent);

        notificationManager.notify(notificationId, mBuilder.build());
    }

    /**
     * Posts a storage-error notification that relaunches SplashScreen in a fresh task. The title
     * is schedule_transfer for the "scheduleTransfer" screen and auto_transfer for any other, and
     * the text changes when backup is on. Each call takes a new id from generateId, so repeated
     * errors stack instead of replacing each other.
     */
    public static void showStorageError(Context context, Boolean isBackupOn, String screenName, String sourcePath, String destinationPath) {
        String channelID = context.getPackageName() + "ANDROID_STORAGE_NOT_AVAILABLE";
        Intent launchIntent = new Intent(context, SplashScreen.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        launchIntent.putExtra(AppPaths.launchedFromNotifKey, true);
        String name = context.getString(R.string.auto_transfer);
        if (screenName.equalsIgnoreCase("scheduleTransfer")) {
            name = context.getString(R.string.schedule_transfer);
        }
        String message = context.getString(R.string.storage_error);
        if (isBackupOn) {
            message = context.getString(R.string.storage_error_when_backup_on);
        }
        showNotificationWithSound(context, channelID, BaseApplication.getInstance().generateId(), name, message, launchIntent);
    }

    /**
     * Posts an auto-cancelling notice that a watched path has changed, with filePath inserted into
     * changes_in_path_description.
     */
    public static void showStoragePathChanged(Context context, int mTitle, String filePath) {
        String channelID = context.getPackageName() + "STORAGE_PATH_CHANGES";
        Intent launchIntent = new Intent(context, SplashScreen.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        launchIntent.putExtra(AppPaths.launchedFromNotifKey, true);
        String name = context.getString(mTitle);
        String message = context.getString(R.string.changes_in_path_description, filePath);
        showNotification(context, channelID, "STORAGE_PATH_CHANGES", BaseApplication.getInstance().generateId(), name, message, launchIntent, false, true);
    }

    /**
     * Looks like showNotificationWithSound, but its PendingIntent uses FLAG_UPDATE_CURRENT, so a
     * newer launch intent updates the extras of a pending one. The id comes from the application
     * context cast to BaseApplication.
     */
    private static void showRestartServiceNotification(Context context) {
        String channelID = context.getPackageName() + "ANDROID";
        Intent launchIntent = new Intent(context.getApplicationContext(), SplashScreen.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        launchIntent.putExtra(AppPaths.launchedFromNotifKey, true);
        String name = context.getString(R.string.restart_service);
        String message = context.getString(R.string.restart_notification_msg);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri mSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelID, context.getString(R.string.scheduled_notification), importance);
            mChannel.setDescription(context.getString(R.string.scheduled_notification));
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(name)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setSound(mSound)
                .setPriority(Notification.PRIORITY_LOW)
                .setContentIntent(contentIntent);

        notificationManager.notify(((BaseApplication) context.getApplicationContext()).generateId(), mBuilder.build());
    }

    /**
     * Posts the schedule failure notice with the source and destination filled into
     * schedule_transfer_failed.
     */
    private static void showScheduleError(Context context, String sourcePath, String destinationPath) {
        String channelID = context.getPackageName() + "ERROR_SCHEDULE_TRANSFER";
        Intent launchIntent = new Intent(context, SplashScreen.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        launchIntent.putExtra(AppPaths.launchedFromNotifKey, true);
        String name = context.getString(R.string.schedule_transfer);
        String message = context.getString(R.string.schedule_transfer_failed, sourcePath, destinationPath);
        showNotificationWithSound(context, channelID, BaseApplication.getInstance().generateId(), name, message, launchIntent);
    }

    /**
     * Opens DuplicateImageListActivity, reusing an instance already on top or clearing the
     * activities above an existing one. FLAG_UPDATE_CURRENT refreshes the extras of an existing
     * PendingIntent.
     */
    public static PendingIntent createDuplicateImagePendingIntent(Context context) {
        Intent intent = new Intent(context, DuplicateImageListActivity.class);
        intent.putExtra(AppPaths.launchedFromNotifKey, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    /**
     * The same launch intent that the notification helpers in this class build inline.
     */
    public static Intent createSplashIntent(Context context) {
        Intent intent = new Intent(context, SplashScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(AppPaths.launchedFromNotifKey, true);
        return intent;
    }

    /**
     * Runs one scheduled transfer of the direct contents of sourcePath and reports the outcome in
     * a notification when finished.
     */
    private static class ScheduleTransferTask extends AsyncTask<Void, Void, Pair<Boolean, Boolean>> {
        private Context context;
        private String sourcePath;
        private DocumentFile treeRoot;
        private String destinationPath;
        private AsyncTask task;

        ScheduleTransferTask(Context context, String sourcePath, DocumentFile treeRoot, String destinationPath) {
            this.context = context;
            this.sourcePath = sourcePath;
            this.treeRoot = treeRoot;
            this.destinationPath = destinationPath;
            task = this;
        }

        @Override
        protected Pair<Boolean, Boolean> doInBackground(Void... voids) {
            FileMover fileMover = new FileMover();
            File file = new File(sourcePath);
            // A missing source counts as success. A path-changed notice is posted only when the
            // source lies under the fixed folder tested here, and onPostExecute can still post the
            // completion notice.
            if (!file.exists()) {
                if (sourcePath.contains("/storage/emulated/0/WhatsApp"))
                    StorageUtils2.showStoragePathChanged(context, R.string.schedule_transfer, sourcePath);
                return new Pair<>(true, false);
            }
            return copyFilesRecursive(context, "scheduleTransfer", file, treeRoot, destinationPath, task, fileMover);
        }

        @Override
        protected void onPostExecute(Pair<Boolean, Boolean> result_error) {
            super.onPostExecute(result_error);
            // Cleared before any notification work, so a failure while notifying cannot block
            // later scheduled runs.
            scheduleRunning = false;
            if (context == null)
                return;
            // A true first value posts the completion notice if the scheduleTransfer switch is
            // still on. A false first value with a true second value returns silently, since the
            // storage error was already posted; any other failure posts the schedule error.
            if (result_error.first) {

                Intent activityIntent = new Intent(context, SplashScreen.class);
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activityIntent.putExtra(AppPaths.launchedFromNotifKey, true);
                if (AppPref.getInstance(context).getValue("scheduleTransfer", false))
                    StorageUtils2.showScheduledNotification(context, "Scheduled Notification", BaseApplication.getInstance().generateId(), context.getString(R.string.schedule_transfer), context.getString(R.string.scheduled_transfer_completed_message).concat(sourcePath).concat(" ").concat(context.getString(R.string.to)).concat(" ").concat(destinationPath), activityIntent);
            } else {
                if (result_error.second)
                    return;
                StorageUtils2.showScheduleError(context, sourcePath, destinationPath);
            }
        }

        /**
         * Handles only the direct children of root. Each child must pass the free-space check; it
         * is skipped if it is a directory while includeSubDirSchedule is off or lies under
         * AppPaths.backupPath; it is backed up when isBackup is on; it is then handed to
         * transferPath along with includeSubDirSchedule. Unlike transferDirectoryRecursive, an
         * unreadable listing counts as failure here.
         */
        private Pair<Boolean, Boolean> copyFilesRecursive(Context context, String screenName, File root, DocumentFile treeRoot, String destinationPath, AsyncTask task, FileMover fileMover) {
            try {
                if (root.exists()) {
                    File[] files = root.listFiles();
                    if (files == null)
                        return new Pair<>(false, false);
                    // Free space follows the same volume choice as in transferDirectoryRecursive.
                    long destinationFreeBytes = getAvailableBytes(Environment.getExternalStorageDirectory().getAbsolutePath());
                    if (!destinationPath.startsWith("/storage/emulated")) {

                        ArrayList<String> sdCardPath = getExternalMounts(context);
                        if (!TextUtils.isEmpty(AppPref.getInstance(context).getValue("sdcardPath", ""))) {
                            destinationFreeBytes = getAvailableBytes(AppPref.getInstance(context).getValue("sdcardPath", ""));
                        } else if (sdCardPath != null && !sdCardPath.isEmpty()) {
                            destinationFreeBytes = getAvailableBytes("/storage/" + sdCardPath.get(0));
                        }

                    }
                    try {
                        File realFileTmp = new File(destinationPath);
                        if (!realFileTmp.exists()) {
                            realFileTmp.mkdirs();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (files.length != 0) {
                        for (final File fileToCopy : files) {
                            if (fileToCopy.length() >= destinationFreeBytes) {
                                showStorageError(context, false, screenName, sourcePath, destinationPath);
                                return new Pair<>(false, true);
                            }
                            // Directories depend only on includeSubDirSchedule here, whatever
                            // screenName is.
                            if ((fileToCopy.isDirectory() && !AppPref.getInstance(context).getValue("includeSubDirSchedule", StorageUtils2.isFreshInstall(context))) ||
                                    (fileToCopy.getAbsolutePath().contains(AppPaths.backupPath)))
                                continue;
                            // With backup on, the child must also fit into primary free space
                            // before it is copied to AppPaths.backupDir.
                            if (AppPref.getInstance(context).getValue("isBackup", false)) {
                                if (fileToCopy.length() >= getAvailableBytes(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                                    showStorageError(context, true, screenName, sourcePath, destinationPath);
                                    return new Pair<>(false, true);
                                }
                                fileMover.transferPath(fileToCopy, TempFileHelper.ensureDirectory(AppPaths.backupDir), task, 0, null, true, "scheduleTransfer", context, 0, 1, false, treeRoot, sourcePath, destinationPath, AppPref.getInstance(context).getValue("includeSubDirSchedule", StorageUtils2.isFreshInstall(context)));
                            }
                            if (fileToCopy.length() >= destinationFreeBytes) {
                                showStorageError(context, false, screenName, sourcePath, destinationPath);
                                return new Pair<>(false, true);
                            }
                            // Here the route depends on whether destinationPath contains the
                            // primary storage path, while AutoTransferTask tests for the
                            // /storage/emulated prefix.
                            if (destinationPath.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                                fileMover.transferPath(fileToCopy, new File(destinationPath), task, 0, null, false, "scheduleTransfer", context, 0, 1, true, treeRoot, sourcePath, destinationPath, AppPref.getInstance(context).getValue("includeSubDirSchedule", StorageUtils2.isFreshInstall(context)));
                            } else {
                                fileMover.transferPath(fileToCopy, new File(destinationPath), task, 1, null, false, "scheduleTransfer", context, 0, 1, true, treeRoot, sourcePath, destinationPath, AppPref.getInstance(context).getValue("includeSubDirSchedule", StorageUtils2.isFreshInstall(context)));
                            }
                        }
                    }
                } else
                    return new Pair<>(false, false);
            } catch (Exception ex) {
                // Exceptions are reported as failure with no notice shown yet.
                ex.printStackTrace();
                return new Pair<>(false, false);
            }
            return new Pair<>(true, false);
        }
    }
}
