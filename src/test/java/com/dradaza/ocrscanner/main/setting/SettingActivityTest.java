package com.dradaza.ocrscanner.main.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.TestSupport;
import com.dradaza.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SettingActivity settings;

    @Before
    public void openSettings() throws Exception {
        TestSupport.resetStatics();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Clicks like a tap: ButterKnife's click listener takes no other click until the looper runs. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a settings row and starts the screen it asked for. */
    private <T extends Activity> T open(int tab, Class<T> type) {
        click(settings.findViewById(tab));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static boolean posted(String body) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (StubServer.received().contains(body)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void feedbackReachesTheServerAndThanks() throws Exception {
        TestSupport.startServer();
        FeedbackActivity feedback = open(R.id.feedback_tab, FeedbackActivity.class);

        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("Crop box too small");
        ((EditText) feedback.findViewById(R.id.feedback_email)).setText("ann@example.com");
        click(feedback.findViewById(R.id.send_btn));

        assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        assertTrue(posted("content=Crop+box+too+small&email=ann%40example.com"));
    }

    @Test
    public void emptyFeedbackCannotBeSentAndTheCounterStopsAtTheLimit() {
        FeedbackActivity feedback = open(R.id.feedback_tab, FeedbackActivity.class);
        EditText text = (EditText) feedback.findViewById(R.id.feedback_text);
        TextView send = (TextView) feedback.findViewById(R.id.send_btn);
        TextView counter = (TextView) feedback.findViewById(R.id.feedback_text_num);
        assertFalse(send.isClickable());

        text.setText(new String(new char[250]).replace('\0', 'a'));
        assertEquals("200/", counter.getText().toString());
        assertTrue(send.isClickable());

        text.setText("");
        assertEquals("0/", counter.getText().toString());
        assertFalse(send.isClickable());
    }

    @Test
    public void storeLinkOpensThisAppsListingInThePlayStoreWhenThere() throws Exception {
        click(settings.findViewById(R.id.score_tab));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=com.dradaza.ocrscanner"), intent.getData());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(intent.getPackage());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(settings.getPackageManager()).installPackage(store);
        click(settings.findViewById(R.id.score_tab));
        assertEquals("com.android.vending", shadowOf(settings).getNextStartedActivity().getPackage());
    }

    @Test
    public void languageListShowsEveryLanguageWithOtherLast() {
        LanguageActivity lang = open(R.id.lang_tab, LanguageActivity.class);
        ListView list = (ListView) lang.findViewById(R.id.lang_listView);

        assertEquals(lang.getString(R.string.multi_lang),
                ((TextView) lang.findViewById(R.id.toolbar_text)).getText().toString());
        assertEquals(16, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("English", ((TextView) row.findViewById(R.id.lang_text)).getText().toString());
        // A recycled row shows its new language.
        assertEquals(row, list.getAdapter().getView(15, row, list));
        assertEquals("other", ((TextView) row.findViewById(R.id.lang_text)).getText().toString());
    }

    @Test
    public void privacyPageLoadsTheBundledPolicy() throws Exception {
        PrivacyActivity privacy = open(R.id.privacy_tab, PrivacyActivity.class);
        WebView web = (WebView) privacy.findViewById(R.id.privacy_web);

        assertEquals("file:///android_asset/privacy.htm", shadowOf(web).getLastLoadedUrl());
        InputStream page = privacy.getAssets().open("privacy.htm");
        assertTrue(page.read() >= 0);
        page.close();
    }
}
