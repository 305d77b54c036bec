/*
 * Robolectric tests of SettingActivity that check what each row does when clicked. Back returns to
 * RamBooster, Rate us and More apps open store pages, and About shows a dialog. Feedback sends a
 * mail or shows a toast when no mail app exists, and Privacy opens a web page. No Device shadow is
 * used. clickAndGetStarted clicks a view and returns the intent the activity shadow records as
 * started next, or null if none.
 */
package com.galberio.ram.booster;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static Intent clickAndGetStarted(SettingActivity settings, int id) {
        // Each read of the next started intent removes it, so every call sees only the start
        // caused by its own click.
        settings.findViewById(id).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void backReturnsToTheMainScreen() {
        SettingActivity settings = open();
        assertEquals(RamBooster.class.getName(),
                clickAndGetStarted(settings, R.id.backlay).getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void rateUsAndMoreAppsOpenTheStorePages() {
        SettingActivity settings = open();
        assertEquals("https://play.google.com/store/apps/details?id=com.galberio.ram.booster",
                clickAndGetStarted(settings, R.id.RateUslay).getDataString());
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Developer",
                clickAndGetStarted(settings, R.id.moreappsLay).getDataString());
        // Opening the store pages leaves the settings screen running.
        assertFalse(settings.isFinishing());
    }

    @Test
    public void aboutShowsADialogThatOkCloses() {
        SettingActivity settings = open();
        settings.findViewById(R.id.aboutuslay).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        about.findViewById(R.id.dialogButton).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void feedbackWritesAMailOrSaysToInstallAMailApp() {
        SettingActivity settings = open();
        // With activity checks on, starting an intent that nothing resolves fails, so the first
        // click, made with no mail app registered, gets the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.findViewById(R.id.feedbackLay).performClick();
        assertEquals("Please Install app for email", ShadowToast.getTextOfLatestToast());

        // Registers a mail app for a send intent of type message/rfc822, so the second click can
        // start one.
        Intent mail = new Intent(Intent.ACTION_SEND).setType("message/rfc822");
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "Compose";
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        Intent sent = clickAndGetStarted(settings, R.id.feedbackLay);
        assertEquals("message/rfc822", sent.getType());
        assertEquals("feedback@mail.example", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Only the subject's prefix is checked, not what follows the bracket.
        assertTrue(sent.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Feedback - Ram Booster 2.0 ["));
    }

    @Test
    public void privacyPageLoadsThePolicyKeepsLinksInsideAndFollowsTheProgress() {
        SettingActivity settings = open();
        Intent privacy = clickAndGetStarted(settings, R.id.privacyLay);
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        // Runs whatever was queued on the main looper during setup before the page is inspected.
        shadowOf(getMainLooper()).idle();
        WebView webView = page.findViewById(R.id.webView);
        ProgressBar bar = page.findViewById(R.id.progress_bar);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(page.getString(R.string.privacy_url), shadow.getLastLoadedUrl());

        // The page's clients are driven by hand. Starting a page shows the bar, and a link is
        // handled inside the same WebView by loading its URL there. Progress 60 moves the bar to
        // 60, and finishing hides the bar.
        shadow.getWebViewClient().onPageStarted(webView, "https://privacy.example/terms", null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://privacy.example/terms"));
        assertEquals("https://privacy.example/terms", shadow.getLastLoadedUrl());
        shadow.getWebChromeClient().onProgressChanged(webView, 60);
        assertEquals(60, bar.getProgress());
        shadow.getWebViewClient().onPageFinished(webView, "https://privacy.example/terms");
        assertEquals(View.GONE, bar.getVisibility());
    }
}
