/*
 * Holds process-wide static state for a duplicate-image scan, together with helpers that compare,
 * describe and order images. rgbMatches splits two colour lists into a 32-entry part and an
 * 81-entry part and passes each part to segmentsMatch. segmentsMatch counts the entries whose
 * three channels all pass compareRgbColors, and rgbMatches accepts only when both counts reach
 * their minimums. The tolerances and minimums are static fields that setMatchingLevel overwrites,
 * so a level change affects every later comparison in the process. The sort helpers reorder each
 * group's image list in place with one of four comparators, and the other methods read file size,
 * date, resolution and the stored level.
 */
package com.sg.brarevex.datawraper.model;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.sg.brarevex.datawraper.storage.AppPref;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AppManager {


    /**
     * These text fields and counters are public static, so every caller in the process reads and
     * writes the same values; the exact_ prefixed ones are kept apart from the unprefixed ones.
     */
    public static String progressText = "";
    public static String exact_progressText = "";

    public static int selectedCount;
    public static int scanCount;
    public static int exact_scanCount;
    public static int exact_totalCount;
    public static int totalCount;
    public static boolean SCANNING_SIMILAR_FLAG = false;
    public static boolean SCANNING_EXACT_FLAG = false;



    /**
     * Per-channel tolerance and minimum match counts read by rgbMatches. These starting values
     * equal level 4 of setMatchingLevel until that method runs.
     */
    public static int RGB_1TO8=10;
    public static int RGB_9=45;
    public static int COUNT_SEG_1TO8=18;
    public static int COUNT_SEG_9=23;

    public static boolean isNotifyAnim = false;

    /**
     * These lists are held by reference: the setters keep the caller's list, and if a stored list
     * is passed to a sort helper, its groups' image lists are reordered in place, so every holder
     * sees the new order.
     */
    private static List<GroupModel> lstGroupOfExactDuplicate;
    private static List<GroupModel> lstGroupOfSimilarDuplicate;

    /**
     * These totals change only through their setters; nothing here derives them from the group
     * lists, so they can differ from the list contents until they are updated.
     */
    private static int SimilarTotalDuplicates;
    private static int ExactTotalDuplicates;

    public static boolean isSCAN_ONE_TIME_SIMILAR = false;
    public static boolean isSCAN_ONE_TIME_EXACT = false;


    /**
     * Both lists must hold at least 113 entries: entries 0 to 31 form the first part and entries
     * 32 to 112 the other 81, and subList throws IndexOutOfBoundsException on shorter lists.
     */
    public static boolean rgbMatches(List<RgbObject> rgbToMatch, List<RgbObject> rgbFromDatabase) {

        boolean bool=false;

        List<RgbObject> RgbSegment1to8ToMatch=rgbToMatch.subList(0, 32);
        List<RgbObject> RgbSegment9ToMatch=rgbToMatch.subList(32, 113);

        List<RgbObject> RgbSegment1to8FromDatabase=rgbFromDatabase.subList(0, 32);
        List<RgbObject> RgbSegment9FromDatabase=rgbFromDatabase.subList(32, 113);


        // The last index passed (31 or 80) also picks the tolerance inside segmentsMatch, so these
        // constants must stay 31 and 80 for the parts to use RGB_1TO8 and RGB_9. Both parts are
        // evaluated before the check. Example at level 5: at least 19 of 32 and 24 of 81 entries
        // must match.
        boolean bool1TO8=segmentsMatch(RgbSegment1to8ToMatch,RgbSegment1to8FromDatabase,COUNT_SEG_1TO8,31);
        boolean bool9=segmentsMatch(RgbSegment9ToMatch,RgbSegment9FromDatabase,COUNT_SEG_9,80);

        if(bool1TO8&&bool9)
        {
           bool=true;
        }

        return bool;
    }

    public static int getBlueColor(int color) {

        return Color.blue(color);
    }

    /**
     * Returns milliseconds since the epoch from File.lastModified, which returns 0 when the file
     * is missing or cannot be read.
     */
    public static long getDateAndTime(String filePath) {

        return new File(filePath).lastModified();

    }

    public static int getExactTotalDuplicates() {
        return ExactTotalDuplicates;
    }

    /**
     * Returns the length in bytes; File.length returns 0 for a missing file, so a missing file and
     * an empty one look alike.
     */
    public static long getFileSize(String filePath) {

        return new File(filePath).length();

    }

    private static int getGreenColor(int color) {

        return Color.green(color);
    }


    /**
     * Only the header is read because inJustDecodeBounds is set: decodeFile returns no bitmap but
     * fills outWidth and outHeight, giving text such as "1920 x 1080".
     */
    public static String getImageResolution(String filePath) {

        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bmpFactoryOptions);
        String txtResolution = String.valueOf(bmpFactoryOptions.outWidth) + " x " + String.valueOf(bmpFactoryOptions.outHeight);
        return txtResolution;
    }

    public static List<GroupModel> getLstGroupOfExactDuplicate() {
        return lstGroupOfExactDuplicate;
    }

    public static List<GroupModel> getLstGroupOfSimilarDuplicate() {
        return lstGroupOfSimilarDuplicate;
    }

    public static int getRedColor(int color) {

        return Color.red(color);
    }

    /**
     * Splits a packed colour int into its red, green and blue channels and drops alpha; for
     * 0xFF336699 that gives 51, 102 and 153.
     */
    public static RgbObject getRgbStringValue(int color) {


        RgbObject colorGray = new RgbObject();
        colorGray.setRed(AppManager.getRedColor(color));
        colorGray.setGreen(AppManager.getGreenColor(color));
        colorGray.setBlue((AppManager.getBlueColor(color)));
        return colorGray;

    }

    /**
     * Reads the persisted level and defaults to 5 when none is stored; the thresholds change only
     * when this result is passed to setMatchingLevel.
     */
    public static int getSelectedMatchingLevel(Context context) {

        return AppPref.getInstance(context).getValue("matching_level", 5);
    }

    public static int getSimilarTotalDuplicates() {
        return SimilarTotalDuplicates;
    }

    /**
     * Uses binary units: below 1048576 bytes (1024 squared) the value is shown in KB, so 512 bytes
     * gives "0.50 KB" and 1536 gives "1.50 KB". At 1099511627776 bytes (1024 to the fourth) and
     * above, an empty string is returned. DecimalFormat follows the default locale, so the decimal
     * separator may be a comma.
     */
    public static String getSize(long fileLength) {
        //1mb =1024kb
        //1kb =1024b

        String size="";
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        float length = fileLength;

        if (length < 1048576f) {
            size = decimalFormat.format(length / 1024f) + " KB";
        } else if (length < 1073741824f) {
            size = decimalFormat.format(length / 1048576f) + " MB";
        } else if (length < 1099511627776f){
            size = decimalFormat.format(length / 1073741824f) + " GB";
        } else{
            size = "";
        }

        return size;
    }

    /**
     * Counts the positions 0 to lastIndex where all three channels of both entries pass
     * compareRgbColors, and returns true when that count reaches countSegment.
     */
    public static boolean segmentsMatch(List<RgbObject> RgbSegmentToMatch, List<RgbObject> RgbSegmentFromDatabase, int countSegment, int lastIndex) {

        RgbObject rgbObjectToMatch;
        RgbObject rgbObjectFromDatabase;

        int rgbCount=0;

        boolean isEqualRed=false;
        boolean isEqualGreen=false;
        boolean isEqualBlue=false;
        boolean isEqualComponents=false;

        // The bound is inclusive, so lastIndex + 1 entries are compared. Both lists must hold
        // that many or get throws IndexOutOfBoundsException.
        for(int i=0; i<=lastIndex;i++)
        {
            rgbObjectToMatch =RgbSegmentToMatch.get(i);
            rgbObjectFromDatabase=RgbSegmentFromDatabase.get(i);

            // Tolerance is picked from lastIndex: 80 selects RGB_9, and any other value selects
            // RGB_1TO8.
            int tolerance=(lastIndex==80)?AppManager.RGB_9:AppManager.RGB_1TO8;
            isEqualRed=compareRgbColors(rgbObjectToMatch.getRed(),rgbObjectFromDatabase.getRed(),tolerance);
            isEqualGreen=compareRgbColors(rgbObjectToMatch.getGreen(),rgbObjectFromDatabase.getGreen(),tolerance);
            isEqualBlue=compareRgbColors(rgbObjectToMatch.getBlue(),rgbObjectFromDatabase.getBlue(),tolerance);

            if(isEqualRed&&isEqualGreen&&isEqualBlue)
            {
                    rgbCount=rgbCount+1;

            }

        }

        // Example at level 5: the 32-entry part passes with 20 matching entries against a
        // COUNT_SEG_1TO8 of 19, and fails with 18. If countSegment exceeds the number of entries
        // compared, this test never passes.
        if(rgbCount>=countSegment)
        {
            isEqualComponents=true;
        }

        return isEqualComponents;
    }

    public static void setExactTotalDuplicates(int exactTotalDuplicates) {
        ExactTotalDuplicates = exactTotalDuplicates;
    }

    public static void setLstGroupOfExactDuplicate(List<GroupModel> lstGroupOfExactDuplicate) {
        AppManager.lstGroupOfExactDuplicate = lstGroupOfExactDuplicate;
    }

    public static void setLstGroupOfSimilarDuplicate(List<GroupModel> lstGroupOfSimilarDuplicate) {
        AppManager.lstGroupOfSimilarDuplicate = lstGroupOfSimilarDuplicate;
    }

    /**
     * Sets the thresholds in memory only. Levels outside 1 to 10 leave the current values
     * unchanged. Higher levels demand more matching colours. Level 10 requires every entry in both
     * segments (32 and 81) and widens the tolerances to 15 and 70.
     */
    public static void setMatchingLevel(int levelOfMatching) {
        // Levels 1 to 5 raise both minimums by one per level (15/20 up to 19/24). Level 6 jumps
        // the 81-entry minimum from 24 to 65, so the upper levels are much stricter on that part.
        switch (levelOfMatching) {
            case 1:
                RGB_1TO8=10;
                RGB_9=45;
                COUNT_SEG_1TO8=15;
                COUNT_SEG_9=20;
                break;
            case 2:
                RGB_1TO8=10;
                RGB_9=45;
                COUNT_SEG_1TO8=16;
                COUNT_SEG_9=21;
                break;
            case 3:
                RGB_1TO8=10;
                RGB_9=45;
                COUNT_SEG_1TO8=17;
                COUNT_SEG_9=22;
                break;
            case 4:
                RGB_1TO8=10;
                RGB_9=45;
                COUNT_SEG_1TO8=18;
                COUNT_SEG_9=23;
                break;
            case 5:
                RGB_1TO8=10;
                RGB_9=45;
                COUNT_SEG_1TO8=19;
                COUNT_SEG_9=24;
                break;
            case 6:
                RGB_1TO8=10;
                RGB_9=45;
                COUNT_SEG_1TO8=25;
                COUNT_SEG_9=65;
                break;
            case 7:
                RGB_1TO8=10;
                RGB_9=45;
                COUNT_SEG_1TO8=26;
                COUNT_SEG_9=68;
                break;
            case 8:
                RGB_1TO8=10;
                RGB_9=45;
                COUNT_SEG_1TO8=28;
                COUNT_SEG_9=70;
                break;
            case 9:
                RGB_1TO8=10;
                RGB_9=45;
                COUNT_SEG_1TO8=30;
                COUNT_SEG_9=75;
                break;
            case 10:
                RGB_1TO8=15;
                RGB_9=70;
                COUNT_SEG_1TO8=32;
                COUNT_SEG_9=81;
                break;
        }
    }

    /**
     * Persists the level only; setMatchingLevel must also be called for the in-memory thresholds
     * to follow it.
     */
    public static void setSelectedMatchingLevel(Context context, int levelOfMatching) {

        AppPref.getInstance(context).setValue("matching_level", levelOfMatching);
    }

    public static void setSimilarTotalDuplicates(int groupTotal) {
        SimilarTotalDuplicates = groupTotal;
    }

    /**
     * Reorders the images inside each group, not the groups themselves. A null argument is
     * returned as null, while a group whose image list is null makes Collections.sort throw
     * NullPointerException.
     */
    public static List<GroupModel> sortByDateAscending(List<GroupModel> lstModel) {

        if(lstModel!=null) {
            for (int i = 0; i < lstModel.size(); i++) {

                List<ImageDetails> lstImages = lstModel.get(i).getIndividualGrpOfDupes();
                // Collections.sort works in place, so the returned list is the same object, and
                // setting it again leaves the group holding the list it already had.
                lstImages = AppManager.sortByDateAscendingimages(lstImages);
                lstModel.get(i).setIndividualGrpOfDupes(lstImages);

            }
        }

        return lstModel;

    }

    public static List<ImageDetails> sortByDateAscendingimages(List<ImageDetails> lstModel) {

        Collections.sort(lstModel, new compareDateAscending());

        return lstModel;
    }

    /**
     * Works the same way as sortByDateAscending, with the newest image first in each group.
     */
    public static List<GroupModel> sortByDateDescending(List<GroupModel> lstModel) {

        if(lstModel!=null) {
            for (int i = 0; i < lstModel.size(); i++) {

                List<ImageDetails> lstImages = lstModel.get(i).getIndividualGrpOfDupes();
                lstImages = AppManager.sortByDateDescendingimages(lstImages);
                lstModel.get(i).setIndividualGrpOfDupes(lstImages);

            }
        }
        return lstModel;
    }

    public static List<ImageDetails> sortByDateDescendingimages(List<ImageDetails> lstModel) {

        Collections.sort(lstModel, new compareDateDescending());

        return lstModel;
    }


    /**
     * Works the same way as sortByDateAscending, but orders each group from the smallest size to
     * the largest.
     */
    public static List<GroupModel> sortBySizeAscending(List<GroupModel> lstModel) {

        if(lstModel!=null) {
            for (int i = 0; i < lstModel.size(); i++) {

                List<ImageDetails> lstImages = lstModel.get(i).getIndividualGrpOfDupes();
                lstImages = AppManager.sortBySizeAscendingimages(lstImages);
                lstModel.get(i).setIndividualGrpOfDupes(lstImages);


            }
        }

        return lstModel;
    }

    public static List<ImageDetails> sortBySizeAscendingimages(List<ImageDetails> lstModel) {

        Collections.sort(lstModel, new compareSizeAscending());

        return lstModel;
    }


    /**
     * Works the same way as sortByDateAscending, with the largest size first in each group.
     */
    public static List<GroupModel> sortBySizeDescending(List<GroupModel> lstModel) {

        if(lstModel!=null) {
            for (int i = 0; i < lstModel.size(); i++) {

                List<ImageDetails> lstImages = lstModel.get(i).getIndividualGrpOfDupes();
                lstImages = AppManager.sortBySizeDescendingimages(lstImages);
                lstModel.get(i).setIndividualGrpOfDupes(lstImages);

            }
        }
        return lstModel;
    }

    public static List<ImageDetails> sortBySizeDescendingimages(List<ImageDetails> lstModel) {

        Collections.sort(lstModel, new compareSizeDescending());

        return lstModel;
    }

    // True when candidate lies in the range (reference - tolerance, reference + tolerance]
    public static boolean compareRgbColors(int reference, int candidate, int tolerance) {

        // Example: reference 100 with tolerance 10 accepts 91 through 110 and rejects 90.
        if(candidate<=(reference+tolerance)&&candidate>(reference-tolerance))
        {
            return true;
        }


        return false;

    }

    /**
     * Puts larger sizes first by comparing b to a; Long.compareTo returns the sign directly,
     * without subtracting.
     */
    static class compareSizeDescending implements Comparator<ImageDetails> {

        @Override
        public int compare(ImageDetails s1, ImageDetails s2) {
            Long a=s1.getImageSize();
            Long b=s2.getImageSize();

            return (b.compareTo(a));

        }
    }

    /**
     * Wrapping the millisecond values in Date gives the same order as comparing the longs; b is
     * compared to a, so later times come first.
     */
    static class compareDateDescending implements Comparator<ImageDetails> {

        @Override
        public int compare(ImageDetails s1, ImageDetails s2) {
            Long a=s1.getDateAndTime();
            Long b=s2.getDateAndTime();
            Date a1=new Date(a);
            Date b1=new Date(b);
            return (b1.compareTo(a1));

        }
    }

    static class compareSizeAscending implements Comparator<ImageDetails> {

        @Override
        public int compare(ImageDetails s1, ImageDetails s2) {
            Long a=s1.getImageSize();
            Long b=s2.getImageSize();

            return (a.compareTo(b));

        }
    }

    /**
     * Compares a to b, so the earliest modification time comes first.
     */
    static class compareDateAscending implements Comparator<ImageDetails> {

        @Override
        public int compare(ImageDetails s1, ImageDetails s2) {
            Long a=s1.getDateAndTime();
            Long b=s2.getDateAndTime();
            Date a1=new Date(a);
            Date b1=new Date(b);
            return (a1.compareTo(b1));

        }
    }



}
