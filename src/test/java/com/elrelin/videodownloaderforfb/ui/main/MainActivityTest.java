/*
 * Robolectric tests for MainActivity: what a launch sets up, what the drawer items open, the
 * logout dialog, how the back button closes the drawer or asks to exit, and how transactions
 * queued before resume run. setUp fixes the process id and puts low ad values into the shared ad
 * singletons, and a launch must overwrite them. tearDown resets those singletons for the next
 * test. Each helper idles the main looper after acting, so work posted by a click, a menu action
 * or a dialog button has run before the test asserts.
 */
package com.elrelin.videodownloaderforfb.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;

import app.ads.InterstitialAdManager;
import app.util.AppSettings;
import app.util.ExitAdState;

import com.elrelin.videodownloaderforfb.R;
import com.elrelin.videodownloaderforfb.TestSupport;
import com.elrelin.videodownloaderforfb.service.DownloadVideoService;
import com.elrelin.videodownloaderforfb.ui.facebook.FacebookActivity;
import com.elrelin.videodownloaderforfb.ui.guide.GuideActivity;
import com.elrelin.videodownloaderforfb.ui.history.HistoryActivity;
import com.elrelin.videodownloaderforfb.ui.settings.SettingsActivity;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs 1 to 3: starting the app, the drawer menu, and leaving the app; job 16: deferred transactions.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A fixed pid lets a test store a value built from it:
        // serviceIsNotStartedAgainInTheSameProcess stores 4242 * 3 and then expects no service to
        // start.
        ShadowProcess.setPid(4242);
        // These values are set on purpose so that a launch has to replace them: the first test
        // expects true, 60000 and 1000 after launch. That shows the remote-config defaults reached
        // both singletons.
        ExitAdState.getInstance().setShowExitAds(false);
        InterstitialAdManager.getInstance().setShowIntervalMillis(0);
        InterstitialAdManager.getInstance().setDialogDelayMillis(0);
    }

    @After
    public void tearDown() {
        // The singletons are process-wide, so flags and timings one test changes would otherwise
        // carry into the next test.
        TestSupport.resetSingletons();
    }

    private MainActivity launch() {
        // setup() drives create, start, postCreate, resume and visible. The idle then runs
        // anything the activity posted while starting.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void select(MainActivity activity, int itemId) {
        // performIdentifierAction fires the navigation view's item listener as a tap would,
        // without drawing the menu.
        activity.navigationView.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startSetsUpServicesAndShowsMainScreen() {
        MainActivity activity = launch();

        // The download library's app context has been set during startup.
        assertNotNull(FileDownloadHelper.getAppContext());
        assertEquals(app.getString(R.string.app_name), ((Toolbar) activity.findViewById(R.id.toolbarMain)).getTitle());
        assertEquals(app.getString(R.string.video_downloader), ((TextView) activity.findViewById(R.id.tvVideoDownloader)).getText().toString());
        assertEquals(app.getString(R.string.your_videos), ((TextView) activity.findViewById(R.id.tvYourVideo)).getText().toString());
        // getNextStartedService takes the first queued service intent. The next test relies on
        // nothing being queued at all.
        assertEquals(DownloadVideoService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The remote-config defaults reach the exit-ad flag and the ad timings.
        assertTrue(ExitAdState.getInstance().getShowExitAds());
        // These fields are private and InterstitialAdManager offers only setters, so reflection
        // reads them.
        assertEquals(60000L, (long) ReflectionHelpers.getField(InterstitialAdManager.getInstance(), "showIntervalMillis"));
        assertEquals(1000L, (long) ReflectionHelpers.getField(InterstitialAdManager.getInstance(), "dialogDelayMillis"));

        activity.findViewById(R.id.tvVideoDownloader).performClick();
        assertEquals(FacebookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Runs work posted by the first click before the second one, so the two started activities
        // come out of the queue in order.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tvYourVideo).performClick();
        assertEquals(HistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serviceIsNotStartedAgainInTheSameProcess() {
        AppSettings.setDownloadService(4242 * 3);
        launch();
        // Null means no service intent of any kind was queued during this launch.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity activity = launch();
        Menu menu = activity.navigationView.getMenu();
        // The hidden logout item still counts, so the menu holds four items.
        assertEquals(4, menu.size());
        assertFalse(menu.findItem(R.id.logoutNav).isVisible());

        select(activity, R.id.howToNav);
        assertEquals(GuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        select(activity, R.id.historyNav);
        assertEquals(HistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        select(activity, R.id.settingNav);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutAsksThenClearsFlagAndHidesItself() {
        AppSettings.setLoggedIn(true);
        MainActivity activity = launch();
        assertTrue(activity.navigationView.getMenu().findItem(R.id.logoutNav).isVisible());

        select(activity, R.id.logoutNav);
        // Negative dismisses the dialog and leaves the logged-in flag as it was.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(AppSettings.isLoggedIn());

        select(activity, R.id.logoutNav);
        assertEquals(app.getString(R.string.yes),
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(AppSettings.isLoggedIn());
        assertEquals(app.getString(R.string.you_logged_out), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.navigationView.getMenu().findItem(R.id.logoutNav).isVisible());
    }

    @Test
    public void backClosesDrawerFirstThenAsksToExit() {
        MainActivity activity = launch();
        // false opens the drawer at once with no animation, so it is open before back is pressed.
        activity.drawerLayout.openDrawer(GravityCompat.START, false);

        // Closing the drawer is animated, and nothing draws frames in Robolectric. Each loop step
        // moves the clock 16 ms and calls computeScroll to move the drawer on: 60 frames is about
        // 960 ms.
        activity.onBackPressed();
        // Android's part: the frames that draw the closing drawer.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.drawerLayout.computeScroll();
        }
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the drawer; it shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // After launch the exit-ad flag is true from the config defaults. With it on, the positive
        // button does not finish the activity.
        activity.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(activity.isFinishing());

        ExitAdState.getInstance().setShowExitAds(false);
        // With exit ads off, the exit question appears, and here the negative button finishes the
        // activity.
        activity.onBackPressed();
        assertEquals(app.getString(R.string.do_you_want_to_exit),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void transactionsQueuedBeforeResumeRunOnResume() {
        // create() alone leaves the activity short of resumed, so transactions added now are held
        // instead of run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        List<String> ran = new ArrayList<>();
        controller.get().getTransaction().addTransaction(fragmentManager -> ran.add("first"));
        controller.get().getTransaction().addTransaction(fragmentManager -> ran.add("second"));
        assertTrue(ran.isEmpty());

        controller.start().resume();
        // Both run on resume, in the order they were added.
        assertEquals(Arrays.asList("first", "second"), ran);
    }
}
