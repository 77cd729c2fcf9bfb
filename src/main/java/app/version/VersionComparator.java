/*
 * Decides whether the store's version string is newer than the installed package.
 * isUpdateAvailable returns false for names that are equal ignoring case. Otherwise isNewerVersion
 * compares dotted parts when the store version, dots removed, parses to a positive int. When it
 * does not, it falls back to comparing the package's lastUpdateTime with the store update date.
 * The parts comparison checks the leading numbers first, pads the shorter list, then compares
 * growing concatenated prefixes of both.
 */
package app.version;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.util.TimeFormatter;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

class VersionComparator {

    /**
     * installDate is lastUpdateTime in epoch millis, as text. It is formatted and then re-parsed
     * so both dates go through the same TimeFormatter parsing.
     */
    private static boolean isNewerByTimestamp(String installDate, String updateDate) {

        String formattedInstallDate;

        try {
            formattedInstallDate = TimeFormatter.formatLongDate(Long.valueOf(installDate));
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
            formattedInstallDate = "";
        }

        if (!TextUtils.isEmpty(formattedInstallDate)) {
            long parsedInstalledDate = 0;
            long parsedUpdateDate = 0;

            try {
                parsedInstalledDate = TimeFormatter.parseLongDate(formattedInstallDate);
                parsedUpdateDate = TimeFormatter.parseLongDate(updateDate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A throw leaves the update date at 0, which is never greater than a non-negative
            // install date, so the answer is then false.
            return parsedUpdateDate > parsedInstalledDate;
        }

        // An install time that is not a number gives false.
        return false;

    }

    private static boolean isNewerVersionParts(List<String> installedVersionPart, List<String> storeVersionPart) {

        try {
            // A larger leading number decides at once: "3.0" against installed "2.9.9" is true. A
            // non-numeric leading part is logged and the padding steps still run.
            if (Integer.parseInt(storeVersionPart.get(0)) > Integer.parseInt(installedVersionPart.get(0)))
                return true;
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
        }

        // pad the shorter version's parts with zeros so both can be compared digit-wise
        if (installedVersionPart.size() > storeVersionPart.size()) {
            try {
                for (int i = 0; i < installedVersionPart.size() - 1; i++) {
                    int storeNumDigits;
                    if (i <= storeVersionPart.size() - 1)
                        storeNumDigits = storeVersionPart.get(i).length();
                    else
                        storeNumDigits = 0;
                    int currentVersionNumDigits = installedVersionPart.get(i).length();
                    if (currentVersionNumDigits > storeNumDigits) {
                        for (int j = 0; j < currentVersionNumDigits; j++) {
                            if (j == storeNumDigits) {
                                // num is always 0 when j reaches the shorter length, so a short
                                // part gains exactly one trailing zero, and an absent part is
                                // appended as "0".
                                int num = storeNumDigits - j;
                                if (num < 0)
                                    num = 0;
                                StringBuilder temp;
                                if (i <= storeVersionPart.size() - 1)
                                    temp = new StringBuilder(storeVersionPart.get(i));
                                else
                                    temp = new StringBuilder();
                                for (int k = 0; k <= num; k++) {
                                    temp.append("0");
                                }
                                if (storeNumDigits == 0)
                                    storeVersionPart.add(temp.toString());
                                else
                                    storeVersionPart.set(i, temp.toString());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (installedVersionPart.size() < storeVersionPart.size()) {
            try {
                // Example: installed 1.2 against store 1.2.1. The installed list has no third
                // part, so "0" is appended, giving 1.2.0.
                for (int i = 0; i < storeVersionPart.size(); i++) {
                    int currentVersionNumDigit;
                    if (i <= installedVersionPart.size() - 1)
                        currentVersionNumDigit = installedVersionPart.get(i).length();
                    else
                        currentVersionNumDigit = 0;
                    int storeNumDigits = storeVersionPart.get(i).length();
                    if (currentVersionNumDigit < storeNumDigits) {
                        for (int j = 0; j < storeNumDigits; j++) {
                            if (j == currentVersionNumDigit) {
                                int num = currentVersionNumDigit - j;

                                if (num < 0)
                                    num = 0;

                                StringBuilder temp;
                                if (i <= installedVersionPart.size() - 1)
                                    temp = new StringBuilder(installedVersionPart.get(i));
                                else
                                    temp = new StringBuilder();
                                for (int k = 0; k <= num; k++) {
                                    temp.append("0");
                                }
                                if (currentVersionNumDigit == 0)
                                    installedVersionPart.add(temp.toString());
                                else
                                    installedVersionPart.set(i, temp.toString());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int current = 0;
        int netVersion = 0;

        try {
            for (int i = 0; i < installedVersionPart.size(); i++) {
                if (i == 0) {
                    try {
                        current = Integer.parseInt(installedVersionPart.get(i));
                    } catch (Exception exception) {

                    }

                    try {
                        netVersion = Integer.parseInt(storeVersionPart.get(i));
                    } catch (Exception exception) {

                    }
                } else {
                    try {
                        // Each step appends the next part's digits to the previous value: 1.2.0
                        // and 1.2.1 give 1, 12, 120 against 1, 12, 121, so the third step returns
                        // true. A part that fails to parse, or a result beyond int range, keeps
                        // the earlier value.
                        current = Integer.valueOf(String.valueOf(current).concat(installedVersionPart.get(i)));
                    } catch (Exception exception) {

                    }
                    try {
                        netVersion = Integer.valueOf(String.valueOf(netVersion).concat(storeVersionPart.get(i)));
                    } catch (Exception exception) {

                    }
                }

                // Returns true as soon as a store prefix is larger, and false as soon as an
                // installed prefix is larger.
                if (current < netVersion) {
                    return true;
                } else if (current > netVersion) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Prefixes equal all the way through give false.
        return false;
    }

    static boolean isUpdateAvailable(Context context, PackageInfo installedPackageInfo, String versionFound, String updateString) {
        String installedVersion = installedPackageInfo.versionName;
        String installDate = String.valueOf(installedPackageInfo.lastUpdateTime);

        // Equal names skip both the parts comparison and the date fallback.
        if (installedVersion.equalsIgnoreCase(versionFound)) {
            return false;
        } else {
            return isNewerVersion(installedVersion, versionFound, installDate, updateString);
        }

    }

    private static boolean isNewerVersion(String installedVersion, String storeVersion, String installDate, String updateString) {
        long decimal = 0;
        try {
            // Example: "2.10.1" gives 2101 and takes the parts route. "0", which
            // PlayVersionCheckTask sends for unparsable versions, gives 0 and takes the date
            // route.
            decimal = Integer.parseInt(storeVersion.replace(".", ""));
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
        }

        if (decimal > 0) {
            String[] installedVersionPart = installedVersion.split("\\.");
            String[] storeVersionPart = storeVersion.split("\\.");
            // LinkedList copies are needed because padding adds parts, which the fixed-size list
            // from Arrays.asList would reject.
            List<String> storeVersionPartList = new LinkedList<>(Arrays.asList(storeVersionPart));
            List<String> installedVersionPartList = new LinkedList<>(Arrays.asList(installedVersionPart));
            return isNewerVersionParts(installedVersionPartList, storeVersionPartList);
        } else {
            return isNewerByTimestamp(installDate, updateString);
        }
    }
}
