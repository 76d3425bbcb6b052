/*
 * Robolectric tests for three plain screens. In SettingsActivity they check the folder labels, the
 * switches each row flips, the language toast, the email intents for feedback and feature
 * requests, and the policy link. PolicyActivity loads a bundled HTML page under a titled toolbar.
 * GuideActivity shows step titles with a coloured span and step images that arrive after setup.
 * Each screen must finish from the home item. click() idles the main looper so that work a click
 * posts has run before the asserts.
 */
package com.elrelin.videodownloaderforfb.ui.settings;

import static com.elrelin.videodownloaderforfb.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrelin.videodownloaderforfb.R;
import com.elrelin.videodownloaderforfb.ui.guide.GuideActivity;
import com.elrelin.videodownloaderforfb.ui.policy.PolicyActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 11 to 13: settings, the privacy policy and the how-to guide.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * JUnit creates a new instance for each test after the runner has built the application, so
     * this field is ready in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsShowFoldersFlipSwitchesAndOpenScreens() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        String video = activity.txtFolderSaveVideo.getText().toString();
        String audio = activity.txtFolderSaveAudio.getText().toString();
        // The actual text is the failure message. Each label starts with its localized type word
        // and ends with the app folder under Movies or Music.
        assertTrue(video, video.startsWith(app.getString(R.string.video)) && video.endsWith("Movies/DownloadFacebookVideos"));
        assertTrue(audio, audio.startsWith(app.getString(R.string.audio)) && audio.endsWith("Music/DownloadFacebookVideos"));
        assertEquals(View.VISIBLE, activity.txtFolderSaveAudio.getVisibility());

        click(activity.btnDownloadAccount);
        assertTrue(activity.switchAccount.isChecked());
        // A second tap on the row undoes the first, so the row toggles the switch rather than only
        // setting it.
        click(activity.btnDownloadAccount);
        assertFalse(activity.switchAccount.isChecked());
        click(activity.btnDownloadImage);
        assertTrue(activity.switchImage.isChecked());

        click(activity.btnLanguage);
        // The toast is the literal "Language", not a string resource.
        assertEquals("Language", ShadowToast.getTextOfLatestToast());

        click(activity.btnFeedback);
        // The email intent is wrapped in a chooser and read back from EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        // The subject is the feedback text, one space, then the app name.
        assertEquals(app.getString(R.string.feedback_about_app) + " " + app.getString(R.string.app_name),
                email.getStringExtra(Intent.EXTRA_SUBJECT));
        click(activity.btnRequest);
        email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.request_new_feature_for_app) + " " + app.getString(R.string.app_name),
                email.getStringExtra(Intent.EXTRA_SUBJECT));

        click(activity.btnPolicy);
        assertEquals(PolicyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The home item is handled (returns true) and closes the screen.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsToastWhenNoEmailApp() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // checkActivities(true) makes startActivity throw when no activity resolves the intent. No
        // email app is registered, so the feedback tap falls to the no-email toast.
        shadowOf(app).checkActivities(true);
        click(activity.btnFeedback);
        assertEquals(app.getString(R.string.no_email_client), ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void policyShowsBundledPageUnderTitledToolbar() throws Exception {
        PolicyActivity activity = Robolectric.buildActivity(PolicyActivity.class).setup().get();

        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        List<String> texts = new ArrayList<>();
        // Gathers every TextView child of the toolbar. A one-item list proves the title appears
        // exactly once.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                texts.add(((TextView) toolbar.getChildAt(i)).getText().toString());
            }
        }
        assertEquals(Collections.singletonList(app.getString(R.string.privacy_policy)), texts);
        // getLastLoadedUrl records the argument of the last loadUrl call, here the bundled asset.
        String url = shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/policy.html", url);
        // The asset is also read straight from the APK assets to check that the page exists and
        // has its heading.
        try (InputStream page = app.getAssets().open("policy.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Privacy policy"));
        }

        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guideShowsHighlightedTitlesAndImages() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();

        CharSequence two = activity.txtTitleTwo.getText();
        assertEquals(app.getString(R.string._2_click) + " \"" + app.getString(R.string.log_in) + "\"", two.toString());
        // Exactly one foreground-colour span is set on the second title, with the opaque ARGB
        // colour checked below.
        ForegroundColorSpan[] spans = ((Spanned) two).getSpans(0, two.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0xff3b5998, spans[0].getForegroundColor());
        assertEquals(app.getString(R.string._3_click), activity.txtTitleThree.getText().toString());
        assertTrue(activity.txtTitleFour.getText().toString().endsWith("\"" + app.getString(R.string.download) + "\""));
        // The step images are not yet set when setup returns, so the test waits until all three
        // have a drawable.
        waitFor(() -> activity.imgStep2.getDrawable() != null
                && activity.imgStep3.getDrawable() != null && activity.imgStep4.getDrawable() != null);

        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }
}
