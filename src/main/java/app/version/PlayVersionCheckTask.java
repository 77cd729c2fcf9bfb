/*
 * Fetches the app's store details page with jsoup and finds the divs whose text is "updated" or
 * "current version". The first span under each label's parent gives the update date and the
 * version. doInBackground reduces the outcome to a result code and keeps both strings in fields.
 * onPostExecute then runs on the main thread and calls the one VersionCheckCallback method for
 * that code. A version that does not parse as a number once its dots are removed is passed on as
 * "0".
 */
package app.version;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import app.util.TimeFormatter;

import java.io.IOException;
import java.net.UnknownHostException;

import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class PlayVersionCheckTask extends AsyncTask<String, Integer, Integer> {

    /** System property that points the store details page elsewhere (e.g. at this machine). */
    static final String STORE_PAGE_URL_KEY = "brarevex.storePageUrl";

    private String storeVersion;
    private String storeUpdateDate;
    private VersionCheckCallback callback;
    private PackageInfo packageInfo;
    private VersionResultListener resultListener;

    public PlayVersionCheckTask(VersionCheckCallback versionCheckCallback, PackageInfo packageInfo, VersionResultListener resultListener) {
        this.callback = versionCheckCallback;
        this.packageInfo = packageInfo;
        this.resultListener = resultListener;
    }

    /**
     * Matches exactly five characters with a digit in the middle: "1.2.3" passes, "10.2" does not.
     */
    private boolean isValidVersion(String version) {
        return version.matches("..[0-9]..");
    }

    // result codes: 0 found, 1 unknown, 2 network error, 3 unpublished, 4 store error
    @Override
    protected Integer doInBackground(String... strings) {
        // The page address is the system property value when it is set, otherwise the Play Store
        // details address, with the package name appended.
        try {
            Document document = Jsoup
                    .connect(System.getProperty(STORE_PAGE_URL_KEY, "https://play.google.com/store/apps/details?id=") + packageInfo.packageName)
                    .get();
            Elements divTags = document.getElementsByTag("div");
            // One-element arrays stand in for locals because the lambda below can capture only
            // effectively final variables.
            final Element[] spanUpdate = new Element[1];
            final Element[] spanVersions = new Element[1];

            final int[] i = {0};

            // Streams need API 24 (N), so older devices take the plain loop.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                for (Element divTag : divTags) {
                    if (divTag.text().equalsIgnoreCase("updated")) {
                        spanUpdate[0] = divTag.parent();
                        i[0]++;
                    }
                    if (divTag.text().equalsIgnoreCase("current version")) {
                        spanVersions[0] = divTag.parent();
                        i[0]++;
                    }
                    // Stops once two label matches have been counted.
                    if (i[0] == 2)
                        break;
                }
            else
                divTags.stream().forEach((divTag) -> {
                    if (divTag.text().equalsIgnoreCase("updated")) {
                        spanUpdate[0] = divTag.parent();
                        i[0]++;
                    }
                    if (divTag.text().equalsIgnoreCase("current version")) {
                        spanVersions[0] = divTag.parent();
                        i[0]++;
                    }
                    // This return ends only the current lambda call, so every div is still visited
                    // and a later match replaces an earlier one.
                    if (i[0] == 2)
                        return;
                });

            // No "current version" label gives code 3.
            if (spanVersions[0] == null)
                return 3;
            // A missing "updated" label, or a label with no span, throws here and ends in the last
            // catch as code 4.
            String tempUpdated = spanUpdate[0].getElementsByTag("span").get(0).text();
            storeVersion = spanVersions[0].getElementsByTag("span").get(0).text();

            if (tempUpdated != null)
                storeUpdateDate = TimeFormatter.formatUpdateDate(tempUpdated);

            if (storeVersion != null) {
                // With a version read, the result rests on the date alone: 4 when formatting gave
                // null, otherwise 0.
                if (storeUpdateDate == null) {
                    return 4;
                }
                if (storeUpdateDate != null) {
                    return 0;
                }
                if (storeVersion != null) {
                    if (isValidVersion(storeVersion)) {
                        return 0;
                    }
                    return 4;
                }
                return 0;

            } else {
                return 3;
            }
        } catch (UnknownHostException exception) {
            return 2;
        } catch (HttpStatusException exception) {
            // HttpStatusException reports an error HTTP status and is an IOException, so this
            // clause must stay above the IOException clause, which would return 2.
            return 3;
        } catch (ExceptionInInitializerError | IOException exception) {
            return 2;
        } catch (Exception e) {
            return 4;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (result == 0) {
            if (!TextUtils.isEmpty(storeVersion)) {
                try {
                    // Only checks that the version parses once its dots are removed. "2.1.0" gives
                    // 210 and is passed on. "2.1-beta" fails and "0" is sent instead, which
                    // VersionComparator handles by comparing dates.
                    Integer.parseInt(storeVersion.replace(".", ""));
                    callback.onVersionFound(packageInfo, storeVersion, storeUpdateDate, resultListener);
                } catch (NumberFormatException exception) {
                    callback.onVersionFound(packageInfo, "0", storeUpdateDate, resultListener);
                }
            } else {
                callback.onVersionFound(packageInfo, "0", storeUpdateDate, resultListener);
            }
        } else if (result == 2) {
            callback.onNetworkError(packageInfo, resultListener);
        } else if (result == 1) {
            callback.onUnknownResult(packageInfo, resultListener);
        } else if (result == 3) {
            callback.onUnpublished(packageInfo, resultListener);
        } else if (result == 4) {
            callback.onStoreError(packageInfo, resultListener);
        }
    }
}
