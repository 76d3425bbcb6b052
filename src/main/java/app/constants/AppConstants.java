/*
 * Shared keys for the notification channel, the intent actions and extras passed to a service, the
 * user id cookie name, the mobile site base address, and the Room database file name and version.
 */
package app.constants;

/**
 * App constants
 */
public class AppConstants {

    // channel
    public static final String CHANNEL_NAME = "DownloadFacebookVideos";
    public static final String CHANNEL_ID = "channel_id";

    //intent
    public static final String EXTRA_SEND_BUNDLE = "send_bundle_service";
    public static final String ACTION_SEND_BUNDLE = "action_send_bundle_service";
    public static final String ACTION_CANCEL_DOWNLOAD = "action_cancel_download";
    public static final String EXTRA_SEND_URL = "send_url_service";
    public static final String EXTRA_SEND_PATH = "send_path_service";

    //cookie
    public static final String COOKIE_USER_ID_NAME = "c_user";

    // Facebook URL
    public static final String FACEBOOK_BASE_URL = "https://m.facebook.com/";


    // database
    public static final String DATABASE_NAME = "videodownloader.db";
    /**
     * DATABASE_NAME is the file name DatabaseManager passes to Room's database builder.
     */
    public static final int DB_VERSION = 1;
}
