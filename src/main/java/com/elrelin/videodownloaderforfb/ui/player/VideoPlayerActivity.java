/*
 * Plays one video from either a file path or a content Uri in a VideoView, then closes itself with
 * RESULT_OK when playback reaches the end. The static start methods put the source into the
 * Intent, initialize reads it back, and setupVideoView wires the controller and listeners. Once
 * the player is prepared, onVideoPrepared stores the MediaPlayer, applies the saved position and
 * the mute setting, and sizes the view. The mute and full-screen settings live in AppSettings, so
 * buttons and orientation changes write them and the next launch reads them. savedPosition carries
 * the playback point across pause, restart and recreation.
 */
package com.elrelin.videodownloaderforfb.ui.player;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import app.util.AppSettings;
import app.util.ScreenUtils;

import com.elrelin.videodownloaderforfb.R;
import com.elrelin.videodownloaderforfb.base.BaseActivity;

public class VideoPlayerActivity extends BaseActivity {
    private static final String TAG = VideoPlayerActivity.class.getSimpleName();

    /**
     * Every call to show(int) on the controller uses this delay and ignores the timeout it was
     * given.
     */
    private static final int HIDE_DELAY_MS = 5000; // 5s
    /**
     * When the Intent has both this extra and data, initialize uses the path.
     */
    private static final String EXTRA_PATH = "path_key";

    @BindView(R.id.videoView)
    public VideoView videoView;

    @BindView(R.id.imgMute)
    public ImageView imgMute;

    @BindView(R.id.imgFullScreen)
    public ImageView imgFullScreen;

    @BindView(R.id.progressBar)
    public ProgressBar progressBar;

    @BindView(R.id.imgBack)
    public ImageView imgBack;

    // Video size
    private int videoWidth;
    /**
     * Both stay 0 until onVideoPrepared reports the video's dimensions, and updateVideoSize does
     * nothing while either is 0.
     */
    private int videoHeight;

    // Current play position
    private int savedPosition = 0;

    // Video player
    private MediaPlayer mediaPlayer;

    /**
     * Created once in setupVideoView; it also shows and hides the back, mute and full-screen
     * buttons.
     */
    private MediaController mediaController;
    private Uri uri = null;
    /**
     * An empty path makes setupVideoView play uri instead.
     */
    private String path = "";

    /**
     * Start video player activity with uri
     */
    public static void start(Activity activity, Uri uri) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * Start video player activity with path
     */
    public static void start(Activity activity, String path) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        activity.startActivity(intent);
    }

    /**
     * Start video player activity with path and request code
     */
    public static void start(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        // Because completion calls setResult(RESULT_OK), the caller gets RESULT_OK in
        // onActivityResult when the video plays to its end.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Init data
     */
    @Override
    public void initialize(Bundle savedInstanceState) {
        // Only one source is taken, and the path wins. If the Intent has neither, path stays ""
        // and uri stays null.
        if (getIntent().hasExtra(EXTRA_PATH)) {
            path = getIntent().getStringExtra(EXTRA_PATH);
        } else if (getIntent().getData() != null) {
            uri = getIntent().getData();
        }

        // This must run after path and uri are set, because setupVideoView chooses between them.
        setupVideoView();

        // Update ui
        imgMute.setImageResource((AppSettings.isMute()) ? R.drawable.ic_volume_off_white_24dp : R.drawable.ic_volume_up_white_24dp);

        // The stored setting picks the starting orientation; onConfigurationChanged later writes
        // the actual orientation back into it.
        if (AppSettings.isFullScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_player;
    }

    @OnClick({R.id.imgBack})
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The icon shows the action a tap would take: enter full screen while in portrait, exit it
        // otherwise.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            imgFullScreen.setImageResource(R.drawable.ic_fullscreen_white_24dp);
        } else {
            imgFullScreen.setImageResource(R.drawable.ic_fullscreen_exit_white_24dp);
        }

        // The screen's width and height swap on rotation, so the view's fitted size has to be
        // recomputed.
        updateVideoSize();

        // The stored flag follows the real orientation, so rotating the device by hand also
        // decides how the next launch opens.
        if (ScreenUtils.isLandscape(this)) {
            AppSettings.setFullScreen(true);
        } else {
            AppSettings.setFullScreen(false);
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Turn on off full screen
     */
    @OnClick({R.id.imgFullScreen})
    public void onFullScreenClick() {
        // A screen that counts as neither landscape nor portrait leaves the requested orientation
        // unchanged.
        if (ScreenUtils.isLandscape(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (ScreenUtils.isPortrait(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Turn off/on sound
     */
    @OnClick({R.id.imgMute})
    public void onSwitchVolumeClick() {
        // Update status
        boolean isMute = !AppSettings.isMute();
        AppSettings.setMute(isMute);

        imgMute.setImageResource((isMute) ? R.drawable.ic_volume_off_white_24dp : R.drawable.ic_volume_up_white_24dp);
        // The setting is already stored above; this applies it to the player captured in
        // onVideoPrepared. Before that, onVideoPrepared applies the stored setting.
        if (mediaPlayer == null) {
            return;
        }
        if (isMute) {
            // No sound
            mediaPlayer.setVolume(0, 0);
        } else {
            // Full volume
            mediaPlayer.setVolume(1, 1);
        }
    }

    /**
     * Save video current position
     *
     * @param outState bundle
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save current play position
        outState.putInt("CurrentPosition", videoView.getCurrentPosition());
        // The position is stored in milliseconds before the pause, so it records the exact point
        // where playback stopped.
        videoView.pause();
    }

    /**
     * Restore video position
     *
     * @param savedInstanceState bundle
     */
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore saved position
        savedPosition = savedInstanceState.getInt("CurrentPosition");
        // savedPosition is also set here so that onVideoPrepared, which seeks to it, resumes from
        // the same point.
        videoView.seekTo(savedPosition);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Read after super.onPause; onRestart and onVideoPrepared both seek back to this value.
        savedPosition = videoView.getCurrentPosition();
    }

    @Override
    public void onRestart() {
        // Coming back from the background seeks to the point stored in onPause.
        super.onRestart();

        // Seek to saved position
        videoView.seekTo(savedPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    private void setupVideoView() {
        if (mediaController == null) {
            // A subclass keeps the activity's own buttons shown and hidden together with the
            // controller bar.
            mediaController = new MediaController(this) {
                @Override
                public void show(int timeout) {
                    // For example, show(3000) still keeps the bar on screen for 5000 ms.
                    super.show(HIDE_DELAY_MS);
                }

                @Override
                public void show() {
                    super.show();
                    // The custom buttons become visible after the controller's own bar does.
                    showViews();
                }

                @Override
                public void hide() {
                    super.hide();
                    hideViews();
                }
            };

            videoView.setMediaController(mediaController);
        }

        // Playback uses path if one was given, else uri.
        if (TextUtils.isEmpty(path)) {
            videoView.setVideoURI(uri);
        } else {
            videoView.setVideoPath(path);
        }

        // The spinner stays on screen until onVideoPrepared hides it.
        progressBar.setVisibility(View.VISIBLE);
        videoView.requestFocus();

        // set listener
        videoView.setOnPreparedListener(this::onVideoPrepared);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reaching the end reports success to a caller that used startActivityForResult,
                // then closes the player.
                setResult(RESULT_OK);
                finish();
            }
        });

    }

    private void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;

        updateVideoSize();
    }

    private void onVideoPrepared(MediaPlayer mediaPlayer) {
        // The player is kept so that onSwitchVolumeClick can change its volume later.
        this.mediaPlayer = mediaPlayer;

        progressBar.setVisibility(View.GONE);

        // Seek to saved position
        videoView.seekTo(savedPosition);

        // Playback starts by itself only from the beginning. With savedPosition 12000, the video
        // seeks to 12 s and waits for play on the controller.
        if (savedPosition == 0) {
            videoView.start();
        }

        // The prepared player knows the video's dimensions. VideoView keeps its own size
        // listener on the player.
        onVideoSizeChanged(mediaPlayer, mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());

        // Check setting sound
        if (AppSettings.isMute()) {
            // No sound
            mediaPlayer.setVolume(0, 0);
        }
    }

    /**
     * Scales the video to the largest size that fits the screen and keeps its aspect ratio.
     */
    private void updateVideoSize() {
        // Until the video's size is known (0 for audio) the view keeps its layout size.
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }
        // Get the width of the screen
        int screenWidth = ScreenUtils.getScreenWidth(getWindowManager());

        // Get the height of the screen
        int screenHeight = ScreenUtils.getScreenHeight(getWindowManager());

        // Get the SurfaceView layout parameters
        float ratio = Math.min((float) screenWidth / videoWidth, (float) screenHeight / videoHeight);
        // Example on a 1080×1920 screen with a 1280×720 video: min(0.84375, 2.667) = 0.84375, so
        // the view becomes 1080×607 after int truncation.
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();

        lp.width = (int) (videoWidth * ratio);
        lp.height = (int) (videoHeight * ratio);

        // Commit the layout parameters
        videoView.setLayoutParams(lp);
    }

    private void hideViews() {
        // The controller can call hide or show while the activity is closing, so the buttons are
        // only touched while it is still live.
        if (!isFinishing() && !isDestroyed()) {
            imgBack.setVisibility(View.GONE);
            imgMute.setVisibility(View.GONE);
            imgFullScreen.setVisibility(View.GONE);
        }
    }

    private void showViews() {
        if (!isFinishing() && !isDestroyed()) {
            imgBack.setVisibility(View.VISIBLE);
            imgMute.setVisibility(View.VISIBLE);
            imgFullScreen.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Exposes the simple class name as a tag.
     */
    public static String getTag() {
        return TAG;
    }
}
