/*
 * Moves downloaded files into shared media storage, deletes and shares saved media, and builds
 * names and folders for downloads. On Android 10 and later, media is addressed by content URI
 * strings, so deleteMedia and shareMedia treat a path as a URI there and as a filesystem path on
 * older versions. copyToMediaStore inserts a pending MediaStore row, streams the file into it,
 * publishes it and deletes the source file. shareMedia uses getRealPathFromUri only to check that
 * the file exists and is under 25 MB before offering it to other apps.
 */
package app.util;

import androidx.annotation.RequiresApi;

import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.elrelin.videodownloaderforfb.R;
import com.elrelin.videodownloaderforfb.ui.history.MediaStoreItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class MediaFileHelper {

    /**
     * Files ending in .mp4 go into Movies as video, and anything else is filed under Music as
     * audio/mpeg, both in a DownloadFacebookVideos subfolder. The finally block deletes the source
     * file in every outcome, including failure.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void copyToMediaStore(Context context, File file,
                                        SaveCallback saveCallback) {
        try (FileInputStream inputStream = new FileInputStream(file)) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();

            Uri uri;
            if (file.getAbsolutePath().endsWith(".mp4")) {
                values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + File.separator + "DownloadFacebookVideos");
                // Pending rows are hidden from other apps until the copy ends and the flag is
                // cleared below.
                values.put(MediaStore.Video.Media.IS_PENDING, 1);
                uri = resolver.insert(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), values);
            } else {
                values.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
                values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
                values.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_MUSIC + File.separator + "DownloadFacebookVideos");
                values.put(MediaStore.Audio.Media.IS_PENDING, 1);
                uri = resolver.insert(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), values);
            }

            // Both streams are closed on leaving their blocks, also when the copy fails.
            try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                int bytesRead;
                // read returns -1 at end of file; only the bytesRead bytes filled in each 8 KiB
                // chunk are written.
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }

            // Reuses the values with only the pending flag; IS_PENDING is the shared media column,
            // so the same key also publishes audio rows.
            values.clear();
            values.put(MediaStore.Video.Media.IS_PENDING, 0);
            context.getContentResolver().update(uri, values, null, null);

            saveCallback.onSuccess(uri.toString(), file.getName());
        } catch (IOException e) {
            e.printStackTrace();
            saveCallback.onFailure();
        } finally {
            deleteFile(file); // delete original file
        }
    }

    public static void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * When the user must approve the delete, neither callback runs here; the system dialog's
     * outcome reaches the activity's onActivityResult under requestCode.
     */
    public static void deleteMedia(Activity activity, String path, int requestCode,
                                   DeleteCallback deleteCallback) {
        if (MediaUtils.isAndroid10OrLater()) {
            try {
                activity.getContentResolver()
                        .delete(Uri.parse(path), null,
                                null);

                deleteCallback.onSuccess();
            } catch (SecurityException e) {
                // Only a recoverable refusal can be lifted by the user; any other fails the delete.
                if (!(e instanceof RecoverableSecurityException)) {
                    deleteCallback.onFailure();
                    return;
                }
                RecoverableSecurityException recoverableSecurityException =
                        (RecoverableSecurityException) e;
                // Signal to the activity that it needs to request permission.
                IntentSender intentSender =
                        recoverableSecurityException.getUserAction()
                                .getActionIntent().getIntentSender();

                try {
                    activity.startIntentSenderForResult(intentSender,
                            requestCode, null, 0, 0, 0,
                            null);
                } catch (IntentSender.SendIntentException throwable) {
                    throwable.printStackTrace();
                    deleteCallback.onFailure();
                }
            }
        } else {
            File file = new File(path);
            // A file that does not exist triggers neither callback.
            if (file.exists()) {
                boolean success = file.delete();

                // Asks the media scanner to rescan the path so gallery entries for the deleted
                // file are dropped.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                if (success) {
                    deleteCallback.onSuccess();
                } else {
                    deleteCallback.onFailure();
                }
            }
        }
    }

    /**
     * Names carry local time to the second, as in Audio_yyyyMMdd_HHmmss.mp3, so two calls within
     * one second return the same name; HD_URL and SD_URL both get the MediaFile_ .mp4 form.
     */
    public static String generateFileName(DownloadType downloadFileType) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(new Date());
        if (downloadFileType == DownloadType.AUDIO_URL) {
            return "Audio_" + timeStamp + ".mp3";
        } else {
            return "MediaFile_" + timeStamp + ".mp4";
        }
    }

    /**
     * Creates the folder on first use and returns null only when creating it fails.
     */
    public static File getDownloadDirectory() {
        File file = new File(Environment.getExternalStorageDirectory(), "DownloadFacebookVideos");
        if (!file.exists()) {
            if (!file.mkdirs()) return null;
        }
        return file;
    }

    /**
     * Same as getDownloadDirectory, but inside the app's private cache directory.
     */
    public static File getCacheDirectory(Context context) {
        File file = new File(context.getCacheDir(), "DownloadFacebookVideos");
        if (!file.exists()) {
            if (!file.mkdirs()) return null;
        }
        return file;
    }

    /**
     * Reads the DATA column of the first row. A null cursor, an empty result or a missing column
     * raises inside the try, so the method returns null; any opened cursor is closed.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        String path = null;
        try {
            String[] proj = {MediaStore.Audio.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
            cursor = context.getContentResolver().query(contentUri, proj, null, null,
                    null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            path = cursor.getString(columnIndex);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return path;
    }

    public static void shareMedia(MediaStoreItem mediaStoreItem, Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Lets the receiving app read the attached content URI.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        File file;
        if (MediaUtils.isAndroid10OrLater()) {
            String path = MediaFileHelper.getRealPathFromUri(context,
                    Uri.parse(mediaStoreItem.getPath()));
            // Media that MediaStore no longer has gives no path and nothing to share.
            if (path == null) return;
            file = new File(path);
        } else {
            file = new File(mediaStoreItem.getPath());
        }

        // A missing file shares nothing and shows no message.
        if (file.exists()) {
            if (isSizeAllowed(file.length())) {
                // The stream is the content URI on Android 10 and later, and a FileProvider URI
                // for the file before that; the authority must match the provider the app
                // declares.
                shareIntent.putExtra(Intent.EXTRA_STREAM, MediaUtils.isAndroid10OrLater() ?
                        Uri.parse(mediaStoreItem.getPath()) :
                        FileProvider.getUriForFile(context, "com.elrelin.videodownloaderforfb.provider", file));
                shareIntent.putExtra(Intent.EXTRA_TEXT, mediaStoreItem.getUrl());
                shareIntent.setType("application/*");
                PackageManager packageManager = Objects.requireNonNull(context.getPackageManager());
                // From Android 11 on, the chooser starts without the resolveActivity check;
                // earlier, nothing starts when no app can take the intent.
                if (MediaUtils.isAndroid11OrLater()) {
                    context.startActivity(Intent.createChooser(shareIntent,
                            context.getResources().getString(R.string.share_file_with)));
                } else if (shareIntent.resolveActivity(packageManager) != null) {
                    context.startActivity(Intent.createChooser(shareIntent,
                            context.getResources().getString(R.string.share_file_with)));
                }
            } else {
                Toast.makeText(context, R.string.video_has_filesize_larger_25mb,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 1048576 bytes make one MB; a 26214400-byte file is exactly 25.0 and is refused, since the
     * limit is strict.
     */
    private static boolean isSizeAllowed(long fileSize) {
        double fileSizeMb = fileSize / 1048576.0;
        return fileSizeMb < 25.0;
    }

}
