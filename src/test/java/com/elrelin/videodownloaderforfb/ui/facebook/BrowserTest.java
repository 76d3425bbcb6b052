/*
 * Drives the browser screen under Robolectric and checks its web view set-up, toolbar buttons, the
 * logged-in flag taken from the c_user cookie, cookie wiping when the screen attaches, handling of
 * non-web links, and back navigation. Each test builds a fresh activity through open(), which also
 * keeps the controller so a test can click views, recreate the screen or check whether it is
 * finishing. ShadowWebView records loads, reloads and history moves instead of fetching pages, so
 * the assertions read its counters. The main looper is idled after clicks so posted work runs, and
 * TestSupport.resetSingletons runs after every test.
 */
package com.elrelin.videodownloaderforfb.ui.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.AppSettings;

import com.elrelin.videodownloaderforfb.R;
import com.elrelin.videodownloaderforfb.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * Job 4: the browser screen's web view, its buttons, the logged-in flag and back navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * Root of the mobile site; loggedInFlagFollowsUserCookie uses the www home page as a page
     * outside it.
     */
    private static final String SITE = "https://m.facebook.com/";

    /**
     * Set by the latest open(); calling open() again repoints it at the new activity.
     */
    private ActivityController<FacebookActivity> controller;

    @After
    public void tearDown() {
        TestSupport.resetSingletons();
    }

    /**
     * setup() takes the activity through create, start and resume, so the fragment in flContain
     * exists and has loaded its first page by the time it is returned.
     */
    private FacebookFragment open() {
        controller = Robolectric.buildActivity(FacebookActivity.class).setup();
        return (FacebookFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.flContain);
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, so work posted by a click finishes
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsTheSiteWithScriptAndBridgeAndButtonsAct() {
        FacebookFragment fragment = open();
        WebView webView = fragment.webView;
        ShadowWebView shadow = shadowOf(webView);

        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The page script reaches the fragment through this bridge name.
        assertSame(fragment, shadow.getJavascriptInterface("FBDownloader"));
        // The first load goes to the www home page.
        assertEquals("https://www.facebook.com/", shadow.getLastLoadedUrl());

        // Navigating away first means the Facebook button's load of the home URL shows up as a
        // change in the last loaded URL.
        webView.loadUrl(SITE + "groups");
        controller.get().findViewById(R.id.btnFacebook).performClick();
        assertEquals("https://www.facebook.com/", shadow.getLastLoadedUrl());
        idle();
        controller.get().findViewById(R.id.btnReload).performClick();
        assertEquals(1, shadow.getReloadInvocations());
        idle();

        // Two history entries give the back and forward buttons somewhere to go.
        shadow.pushEntryToHistory(SITE);
        shadow.pushEntryToHistory(SITE + "watch");
        controller.get().findViewById(R.id.btnBackward).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        idle();
        controller.get().findViewById(R.id.btnForward).performClick();
        assertEquals(1, shadow.getGoForwardInvocations());
        idle();

        controller.get().findViewById(R.id.tvExit).performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void loggedInFlagFollowsUserCookie() {
        FacebookFragment fragment = open();
        WebViewClient client = shadowOf(fragment.webView).getWebViewClient();
        CookieManager cookies = CookieManager.getInstance();

        // With a c_user cookie set, a page start on the mobile site marks the user as logged in.
        cookies.setCookie(SITE, "c_user=1001");
        client.onPageStarted(fragment.webView, SITE + "home.php", null);
        assertTrue(AppSettings.isLoggedIn());

        // Pages other than the mobile site leave the flag alone.
        cookies.removeAllCookies(null);
        client.onPageStarted(fragment.webView, "https://www.facebook.com/", null);
        assertTrue(AppSettings.isLoggedIn());

        // Back on the mobile site with no cookie, the flag is cleared.
        client.onPageStarted(fragment.webView, SITE + "home.php", null);
        assertFalse(AppSettings.isLoggedIn());
    }

    @Test
    public void cookiesAreWipedOnAttachOnlyWhenLoggedOut() {
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie(SITE, "c_user=1001");
        // The flag is true, so attaching keeps the cookie.
        AppSettings.setLoggedIn(true);
        open();
        assertEquals("c_user=1001", cookies.getCookie(SITE));

        AppSettings.setLoggedIn(false);
        open();
        // Opening again with the flag false wipes the cookie store, so nothing is returned for the
        // site.
        assertNull(cookies.getCookie(SITE));
    }

    @Test
    public void nonWebLinksOpenOutsideOnlyWhenAPackageHandlesThem() {
        FacebookFragment fragment = open();
        WebViewClient client = shadowOf(fragment.webView).getWebViewClient();

        assertFalse(client.shouldOverrideUrlLoading(fragment.webView, SITE + "story"));
        assertTrue(client.shouldOverrideUrlLoading(fragment.webView, "intent://profile"));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void backStepsThroughWebHistoryThenFinishes() {
        open();
        // A rotation recreates the screen around its one restored page.
        controller.recreate();
        // After the recreate only one fragment exists, so restoring the screen did not add a
        // second copy.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        FacebookFragment fragment = (FacebookFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.flContain);
        ShadowWebView shadow = shadowOf(fragment.webView);
        shadow.pushEntryToHistory(SITE);
        shadow.pushEntryToHistory(SITE + "watch");

        // With two entries in history, back moves the web view back instead of finishing.
        controller.get().onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(controller.get().isFinishing());

        // The next back, with no earlier page left to return to, finishes the activity.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }
}
