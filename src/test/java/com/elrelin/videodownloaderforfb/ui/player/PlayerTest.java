/*
 * Robolectric tests for VideoPlayerActivity: loading a file path or a content URI, the mute and
 * full-screen buttons and their stored settings, restoring the position after stop, and overlay
 * buttons that follow the MediaController. The activity is never given a real media file.
 * prepare() calls the activity's own prepared listener with a MediaPlayer that reports a 1280x720
 * size, standing in for the platform's callback. Mute and full screen are kept in AppSettings and
 * outlast the activity, so tearDown resets shared state.
 */
package com.elrelin.videodownloaderforfb.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import app.util.AppSettings;

import com.elrelin.videodownloaderforfb.R;
import com.elrelin.videodownloaderforfb.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 10: the player plays a path or a content URI, keeps mute, full screen and position, shows
 * its overlay with the controller, and returns RESULT_OK at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * ShadowVideoView only records the path, so the file never has to exist.
     */
    private static final String PATH = "/storage/emulated/0/Movies/clip.mp4";

    @After
    public void tearDown() {
        TestSupport.resetSingletons();
    }

    private static ActivityController<VideoPlayerActivity> launch(Intent intent) {
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
    }

    private static Intent withPath() {
        // The activity takes the path from the "path_key" extra.
        return new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("path_key", PATH);
    }

    /** Android's part: the player reports that a 1280x720 video is ready. */
    private static MediaPlayer prepare(VideoPlayerActivity activity) {
        // Only the size getters are overridden. Volume calls still reach the shadowed player, so
        // they can be read back.
        MediaPlayer player = new MediaPlayer() {
            @Override
            public int getVideoWidth() {
                return 1280;
            }

            @Override
            public int getVideoHeight() {
                return 720;
            }
        };
        shadowOf(activity.videoView).getOnPreparedListener().onPrepared(player);
        return player;
    }

    @Test
    public void playsPathThenMuteTogglesAndIsStored() {
        VideoPlayerActivity activity = launch(withPath()).get();
        ShadowVideoView video = shadowOf(activity.videoView);
        assertEquals(PATH, video.getVideoPath());
        // The progress bar stays visible until the prepared callback arrives.
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        // Mute tapped before the video is ready is stored, and applied once it is.
        activity.imgMute.performClick();
        assertTrue(AppSettings.isMute());
        shadowOf(Looper.getMainLooper()).idle();

        MediaPlayer player = prepare(activity);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        // The video is fitted to the screen from the size it reports when ready.
        ViewGroup.LayoutParams size = activity.videoView.getLayoutParams();
        // Robolectric's default screen is 320 px wide, so 1280x720 scales to 320 wide and 320 ×
        // 720 / 1280 = 180 high, which keeps 16:9.
        assertEquals(320, size.width);
        assertEquals(180, size.height);
        // START shows the activity called start() once the video was prepared.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        ShadowMediaPlayer shadowPlayer = shadowOf(player);
        // Volume 0 comes from the mute stored before prepare, which was applied when the player
        // became ready.
        assertEquals(0f, shadowPlayer.getLeftVolume(), 0f);

        activity.imgMute.performClick();
        assertFalse(AppSettings.isMute());
        // Unmuting sets the volume back to 1 on the same player and switches the icon.
        assertEquals(1f, shadowPlayer.getLeftVolume(), 0f);
        assertEquals(R.drawable.ic_volume_up_white_24dp, shadowOf(activity.imgMute.getDrawable()).getCreatedFromResId());

        // The end of the video returns RESULT_OK to the caller.
        video.getOnCompletionListener().onCompletion(player);
        // The result is set before finish, so the caller sees RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playsContentUri() {
        Uri uri = Uri.parse("content://media/external/video/media/7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).setData(uri);
        VideoPlayerActivity activity = launch(intent).get();
        // A URI given as intent data goes to setVideoURI instead of the path.
        assertEquals(uri.toString(), shadowOf(activity.videoView).getVideoURIString());
    }

    @Test
    @Config(qualifiers = "port")
    public void fullScreenButtonSwitchesOrientationAndIsRemembered() {
        ActivityController<VideoPlayerActivity> controller = launch(withPath());
        VideoPlayerActivity activity = controller.get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        activity.imgFullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Asking for landscape does not change the configuration in Robolectric. The test sets the
        // qualifier and delivers the change itself, and only after that is full screen stored.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertTrue(AppSettings.isFullScreen());
        // Before the video's size is known the view keeps its layout size.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.videoView.getLayoutParams().width);
        assertEquals(R.drawable.ic_fullscreen_exit_white_24dp, shadowOf(activity.imgFullScreen.getDrawable()).getCreatedFromResId());

        // The next player starts in full screen.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, launch(withPath()).get().getRequestedOrientation());

        shadowOf(Looper.getMainLooper()).idle();
        activity.imgFullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertFalse(AppSettings.isFullScreen());
    }

    @Test
    public void positionSurvivesPauseAndRestart() {
        ActivityController<VideoPlayerActivity> controller = launch(withPath());
        VideoPlayerActivity activity = controller.get();
        prepare(activity);
        activity.videoView.seekTo(42_000);

        controller.pause().stop();
        // Moving to 0 while stopped stands for a lost position. Resume must seek back to the 42000
        // ms saved when the activity stopped.
        activity.videoView.seekTo(0);
        controller.restart().start().resume();
        assertEquals(42_000, activity.videoView.getCurrentPosition());
    }

    @Test
    public void overlayButtonsFollowTheController() {
        VideoPlayerActivity activity = launch(withPath()).get();
        // The controller is a private field, so reflection reaches it.
        MediaController controller = ReflectionHelpers.getField(activity, "mediaController");

        // Hiding and showing the controller hides and shows all three overlay buttons with it.
        controller.hide();
        assertEquals(View.GONE, activity.imgBack.getVisibility());
        assertEquals(View.GONE, activity.imgMute.getVisibility());
        assertEquals(View.GONE, activity.imgFullScreen.getVisibility());

        controller.show();
        assertEquals(View.VISIBLE, activity.imgBack.getVisibility());
        assertEquals(View.VISIBLE, activity.imgMute.getVisibility());
        assertEquals(View.VISIBLE, activity.imgFullScreen.getVisibility());
    }
}
