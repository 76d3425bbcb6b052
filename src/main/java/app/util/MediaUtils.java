/*
 * Small helpers for the download and history code: checks for installed apps and login cookies,
 * text formatting for durations, dates and sizes, reading a video's length, Android version
 * checks, and a process-id marker kept in AppSettings. isProcessChanged compares the current
 * process id with the marker written by storeProcessId, so a new process reads as changed.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;

import app.constants.AppConstants;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaUtils {

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which maps to false.
     */
    public static boolean isPackageInstalled(Activity activity, String packageName) {
        PackageManager pm = activity.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    // check whether currently user has logged in or not
    public static boolean hasUserCookie(CookieManager cookieManager, String url) {
        String cookies = cookieManager.getCookie(url);
        // Splits the cookie header on ';' and matches any pair containing the name as a substring;
        // no cookies gives false.
        if (cookies != null) {
            String[] temp = cookies.split(";");
            for (String ar : temp) {
                if (ar.contains(AppConstants.COOKIE_USER_ID_NAME)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Minutes are not wrapped into hours: 125000 ms gives 2 and 5, padded to "02:05", and 3725000
     * ms gives "62:05".
     */
    public static String formatDuration(long milliseconds) {
        final long oneSecond = 1000;
        final long oneMinute = oneSecond * 60;

        String durationInSeconds = String.valueOf((milliseconds % oneMinute) / oneSecond);
        String durationInMinutes = String.valueOf(milliseconds / oneMinute);

        if (durationInMinutes.length() == 1)
            durationInMinutes = "0" + durationInMinutes;
        if (durationInSeconds.length() == 1)
            durationInSeconds = "0" + durationInSeconds;
        return durationInMinutes + ":" + durationInSeconds;
    }

    public static String formatDate(long timestamp) {
        Date d = new Date(timestamp);
        // Uses the device time zone; Locale.US fixes the digits and separators.
        SimpleDateFormat s = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        return s.format(d);
    }

    public static String getFileName(String path) {
        // With no '/', lastIndexOf gives -1 and the whole string is returned.
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * Uses binary units: 2048 bytes gives "2 kB", 1572864 gives "1.5 MB", and 1 TiB or more gives
     * an empty string. Whole kB values round half to even, DecimalFormat's default.
     */
    public static String formatFileSize(long sizeInByte) {
        DecimalFormat format1dp = new DecimalFormat("0.0");
        DecimalFormat formatInt = new DecimalFormat("0");
        if (sizeInByte < 1048576.0f) {
            return formatInt.format(sizeInByte / 1024.0f) + " kB";
        } else if (sizeInByte < 1073741824.0f) {
            return format1dp.format(sizeInByte / 1048576.0f) + " MB";
        } else if (sizeInByte < 1099511627776.0f) {
            return format1dp.format(sizeInByte / 1073741824.0f) + " GB";
        } else {
            return "";
        }
    }

    /**
     * Takes kilobytes: 512 gives "512 kB", 2048 gives "2.0 MB", and anything reaching 1 GiB gives
     * an empty string.
     */
    public static String formatFileSizeKb(int sizeInKb) {
        DecimalFormat format1dp = new DecimalFormat("0.0");
        DecimalFormat formatInt = new DecimalFormat("0");

        float sizeInByte = (sizeInKb * 1024.0f);
        if (sizeInByte < 1048576.0f) {
            return formatInt.format(sizeInKb) + " kB";
        } else if (sizeInByte < 1073741824.0f) {
            return format1dp.format(sizeInByte / 1048576.0f) + " MB";
        } else {
            return "";
        }
    }

    /**
     * Returns "" when the source cannot be read or has no duration, since parsing a null duration
     * throws inside the try.
     */
    public static String getVideoDuration(Context context, String filePath) {
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            File file = new File(filePath);
            mmr.setDataSource(context, Uri.fromFile(file));

            String duration =
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long milliseconds = Long.parseLong(duration);
            mmr.release();

            return formatDuration(milliseconds);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mmr != null) {
                // release() declares IOException from API 29 on.
                try {
                    mmr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }

    public static boolean isAndroid10OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAndroid11OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    // compare between current process id and saved process ID
    public static boolean isProcessChanged() {
        // With pid 1234 the stored marker is 3702; before storeProcessId has run the stored value
        // is 0, so this returns true.
        return android.os.Process.myPid() * 3 != AppSettings.getDownloadService();
    }

    // store process id
    public static void storeProcessId() {
        AppSettings.setDownloadService(android.os.Process.myPid() * 3);
    }

}
