/*
 * Robolectric tests that drive the app from first start to the main screen: the consent dialog,
 * the agreement and policy pages, how the launcher turns a server reply into ad settings, the main
 * tabs, the settings rows, feedback and the ad gate in front of some entries. Each ad test calls
 * launch(), which serves a JSON reply from a ConfigServer, runs LauncherActivity until it finishes
 * and returns the MainActivity it started. Static ad state in AdConfig and AdActivity, and the
 * ApiConfig.baseUrl system property, are shared by all tests, so defaults() resets them before and
 * after every test. Results are read from shadow dialogs, started intents and log lines under the
 * ad and SDK tags.
 */
package com.torteren.album.ifive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.ImagePreviewActivity;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.sun.net.httpserver.HttpServer;
import com.torteren.album.ifive.activity.FeedbackActivity;
import com.torteren.album.ifive.activity.LauncherActivity;
import com.torteren.album.ifive.activity.MyRecordActivity;
import com.torteren.album.ifive.activity.PrivacyActivity;
import com.torteren.album.ifive.activity.StartActivity;
import com.torteren.album.ifive.ad.AdActivity;
import com.torteren.album.ifive.ad.AdConfig;
import com.torteren.album.ifive.ad.AdManager;
import com.torteren.album.ifive.entity.RecordModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import standin.ConfigServer;

/** Consent, rule pages, splash config, main tabs, settings, feedback and ads. */
public class ShellJobsTest extends AppTestBase {
    /**
     * The URL PrivacyActivity loads when the server gives it no usable policy text.
     */
    private static final String POLICY_ASSET = "file:///android_asset/privacy_policy.html";
    /**
     * The ConfigServer this test class started last through useServer; it is null until then and
     * is stopped before it is replaced and when a test ends.
     */
    private ConfigServer own;

    /** The ad config of a fresh process, before the launcher has asked the server. */
    @Before
    @After
    public void defaults() {
        // Stops the server a previous test or step left running, so its port no longer answers.
        if (own != null) own.stop();
        // Points the app back at the base class's server, so a test that never calls useServer
        // still has a reachable base URL.
        System.setProperty("ApiConfig.baseUrl", server.baseUrl());
        // These statics outlive a single test in the same JVM, so every ad field is set back to
        // its starting value here, before and after each test.
        AdConfig.setAdAppId("YOUR_AD_APP_ID");
        AdConfig.setSplashCodeId("YOUR_SPLASH_CODE_ID");
        AdConfig.setVideoCodeId("YOUR_VIDEO_CODE_ID");
        AdConfig.setDialogCodeId("YOUR_DIALOG_CODE_ID");
        AdConfig.setBannerCodeId("YOUR_BANNER_CODE_ID");
        // The feed id starts empty, unlike the other five ids.
        AdConfig.setFeedCodeId("");
        AdConfig.adDisable = false;
        AdConfig.vacation = AdConfig.VACATION_WORKING;
        // One hour in milliseconds (60 * 60 * 1000 = 3600000); the launcher test checks that a
        // reply can lower it.
        AdActivity.AdDelay = 60 * 60 * 1000;
        AdActivity.onlyOneVideo = true;
        AdActivity.curVideoClass = null;
    }

    // Declining closes and asks again next time; agreeing is stored, so the next start skips the dialog.
    @Test
    public void consentIsAskedUntilAgreedThenSkipped() {
        // setup() runs create, start and resume, and on a first start the consent dialog is shown
        // during that sequence.
        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.negtive).performClick();
        assertTrue(first.isFinishing());
        assertFalse(consent.isShowing());
        // Declining starts no activity at all, it only finishes this one.
        assertNull(shadowOf(first).getNextStartedActivity());

        StartActivity second = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog again = ShadowDialog.getLatestDialog();
        // A new dialog on the second start shows that declining stored nothing.
        assertNotSame(consent, again);
        again.findViewById(R.id.positive).performClick();
        // The "first" flag defaults to true, so this only passes if agreeing wrote false under
        // that key.
        assertFalse(second.getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).getBoolean("first", true));
        started(second, LauncherActivity.class);

        StartActivity third = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The third start shows no dialog of its own: the latest dialog is still the one from the
        // second start.
        assertSame(again, ShadowDialog.getLatestDialog());
        assertTrue(third.isFinishing());
        started(third, LauncherActivity.class);
    }

    // The dialog's links open the agreement (asset, names filled in by its script) and the policy (from the server).
    @Test
    @Config(shadows = ScriptLog.class)
    public void consentLinksOpenTheRulePages() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        Spanned text = (Spanned) message.getText();
        // getSpans returns the spans overlapping characters 9 to 13 of the message, and the first
        // one is taken as the agreement link; the span at 16 to 20 below is the policy link.
        text.getSpans(9, 13, ClickableSpan.class)[0].onClick(message);
        PrivacyActivity agreement = next(start, PrivacyActivity.class);
        WebView web = agreement.findViewById(R.id.webView);
        assertEquals("file:///android_asset/user_agreement.html", shadowOf(web).getLastLoadedUrl());
        // The shadow WebView never fires page callbacks itself, so the test calls onPageFinished
        // to make the page run its script calls.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Two calls are expected, in this order, each with a name read from the app's string
        // resources.
        List<String> calls = Arrays.asList("setCompany('" + agreement.getString(R.string.companyname) + "')",
                "textModify('" + agreement.getString(R.string.app_name) + "')");
        assertEquals(calls, ScriptLog.scripts);
        assertTrue(asset(agreement, "user_agreement.html").contains("<script src=\"rule.js\">"));
        String script = asset(agreement, "rule.js");
        // substring up to '(' keeps only the function name, for example "setCompany", so this
        // checks rule.js defines each function the page calls.
        for (String call : calls) assertTrue(call, script.contains("function " + call.substring(0, call.indexOf('('))));

        // The list is static, so it is emptied here so that the policy page's calls are compared
        // on their own.
        ScriptLog.scripts.clear();
        text.getSpans(16, 20, ClickableSpan.class)[0].onClick(message);
        PrivacyActivity policy = next(start, PrivacyActivity.class);
        WebView policyWeb = policy.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(policyWeb);
        // The policy text arrives from the server asynchronously, so the test polls until it has
        // been loaded as data.
        waitFor(() -> shadow.getLastLoadDataWithBaseURL() != null);
        String page = shadow.getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.startsWith("<h3>隐私政策</h3>") && page.contains("function setCompany("));
        // No URL load took place, which shows the page came from the server reply and not from the
        // asset.
        assertNull(shadow.getLastLoadedUrl());
        // The same two calls must follow even though the page was loaded from data and the URL
        // passed is null.
        shadow.getWebViewClient().onPageFinished(policyWeb, null);
        assertEquals(calls, ScriptLog.scripts);
    }

    // The policy page shows the asset when the server has no content, no entry, or cannot be reached.
    @Test
    public void privacyPolicyFallsBackToTheAsset() throws Exception {
        // Three cases in turn: an empty policy text, a reply with no entry for the package, and
        // null, for which useServer leaves nothing listening.
        for (String data : new String[]{"{'api/getPolicy':{'com.torteren.album.ifive':{'code':200,'obj':{'privContent':''}}}}",
                "{'api/getPolicy':{}}", null}) {
            useServer(data);
            // Type 0 selects the policy page; the settings test shows the other row sending type
            // 1.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class).putExtra("type", 0);
            PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
            ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView));
            // The fallback is chosen only after the request fails or returns nothing usable, so
            // the test waits for it.
            waitFor(() -> web.getLastLoadedUrl() != null);
            assertEquals(POLICY_ASSET, web.getLastLoadedUrl());
            assertNull(web.getLastLoadDataWithBaseURL());
        }
    }

    // The server's config sets the ad ids, the ad switch, the vacation mode and the ad interval, on both query paths.
    @Test
    public void launcherSetsTheAdConfigByTheServersRules() throws Exception {
        // No splash id yet: the package name is the key and the reply's ids are taken; this channel (huawei) follows closeAd.
        AdConfig.setSplashCodeId("");
        // With the splash id empty, the reply is keyed by the package name.
        launch("{'api/queryConfigByKey':{'com.torteren.album.ifive':{'code':200,'closeAd':0,'vacation':1,'obj':"
                + "{'appName':'a1','huawei':'s1','vivo':'v1','xiaomi':'d1','oppo':'b1','three':'f1','status':'1','baidu':'3'}}}}");
        // The six fields of obj are taken, in order, as the app, splash, video, dialog, banner and
        // feed ids.
        assertEquals(Arrays.asList("a1", "s1", "v1", "d1", "b1", "f1"), Arrays.asList(AdConfig.getAdAppId(),
                AdConfig.getSplashCodeId(), AdConfig.getVideoCodeId(), AdConfig.getDialogCodeId(), AdConfig.getBannerCodeId(),
                AdConfig.getFeedCodeId()));
        assertFalse(AdConfig.adDisable);
        assertEquals(1, AdConfig.vacation);
        // The obj value '3' ends up as an ad interval of 3 * 60 * 1000 = 180000 ms, down from the
        // default hour.
        assertEquals(3 * 60 * 1000, AdActivity.AdDelay);

        // Ids known: the app id is the key. Status 0 with "1.4" under this channel turns ads off; "meizu" overrides vacation.
        launch(config("a1", "'closeAd':0,'vacation':1,'obj':{'status':'0','huawei':'1.4','meizu':'2'}"));
        assertTrue(AdConfig.adDisable);
        assertEquals(2, AdConfig.vacation);
        // closeAd -1 leaves the switch to the channel's value; status 0 resets vacation.
        launch(config("a1", "'closeAd':-1,'vacation':1,'obj':{'status':'0','huawei':'1.3'}"));
        assertFalse(AdConfig.adDisable);
        assertEquals(0, AdConfig.vacation);
        // A failed reply code: only closeAd counts.
        launch(config("a1", "'code':500,'closeAd':1,'vacation':2"));
        assertTrue(AdConfig.adDisable);
        assertEquals(0, AdConfig.vacation);
        // An empty splash id turns ads off whatever the reply says.
        AdConfig.setSplashCodeId("");
        // The reply sets the splash id to an empty string, and that alone turns ads off even
        // though closeAd is 0.
        launch("{'api/queryConfigByKey':{'com.torteren.album.ifive':{'code':200,'closeAd':0,'obj':{'appName':'a1','huawei':''}}}}");
        assertTrue(AdConfig.adDisable);
    }

    // A failing server is asked three times, then the main screen opens with the ads (Umeng, SDK, splash) tried.
    @Test
    public void launcherTriesThreeTimesThenOpensMain() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free loopback port; every request is counted and answered
        // with 500 and no body (length -1).
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        System.setProperty("ApiConfig.baseUrl", "http://127.0.0.1:" + failing.getAddress().getPort() + "/m/");
        try {
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            waitFor(launcher::isFinishing);
            next(launcher, MainActivity.class);
            // Exactly three requests were made before the launcher gave up and opened the main
            // screen.
            assertEquals(3, requests.get());
            assertFalse(AdConfig.adDisable);
            // The initialisation line under the ad tag appears exactly once.
            assertEquals(1, adLogs("初始化成功"));
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            failing.stop(0);
        }
    }

    // The tab buttons switch the page and swap the icons; with ads off no banner is asked for and entries open at once.
    @Test
    public void mainTabsSwitchPagesAndIcons() throws Exception {
        // closeAd 1 turns ads off; the key is the app id, because defaults() left a non-empty
        // splash id.
        MainActivity main = launch(config("YOUR_AD_APP_ID", "'closeAd':1"));
        QMUIViewPager pager = main.findViewById(R.id.pager);
        ImageView tab1 = main.findViewById(R.id.tab1);
        ImageView tab5 = main.findViewById(R.id.tab5);
        tap(tab5);
        assertEquals(1, pager.getCurrentItem());
        // shows() compares bitmaps pixel by pixel, so this checks the actual icon images and not
        // resource ids.
        assertTrue(shows(tab1, R.mipmap.tab1_nor) && shows(tab5, R.mipmap.tab5_sel));
        tap(tab1);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(shows(tab1, R.mipmap.tab1_sel) && shows(tab5, R.mipmap.tab5_nor));

        // Ad requests are posted to the main looper, so it is idled before the banner log lines
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, adLogs("showBannerBottom"));
        main.findViewById(R.id.home_record).performClick();
        waitStarted(main, MyRecordActivity.class);
        // With ads off there is no prompt: the entry starts MyRecordActivity directly.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    // Ads on a working day: one banner and no interstitial, a gated entry opens at once; a feed ends in its error.
    @Test
    public void workingDayAdsDoNotGateEntries() throws Exception {
        MainActivity main = launch(config("YOUR_AD_APP_ID", "'closeAd':0,'vacation':0"));
        shadowOf(Looper.getMainLooper()).idle();
        // Ads are on, so exactly one banner request is logged, and it ends with code 20001.
        assertEquals(1, adLogs("showBannerBottom code==20001"));
        assertEquals(0, adLogs("插屏广告"));
        main.findViewById(R.id.home_record).performClick();
        waitStarted(main, MyRecordActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        FrameLayout feed = main.findViewById(R.id.unifiedContainer);
        // The feed request goes through the shared AdManager into the screen's container; after
        // the looper runs it logs one failure and adds no view.
        AdManager.getInstance().setActivity(main).loadExpressAd(feed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adLogs("loadExpressAd code==20001"));
        assertEquals(0, feed.getChildCount());
    }

    // In holiday mode a gated entry asks to watch an ad; cancel does nothing, accepting runs it after the (empty) ad.
    @Test
    public void holidayModeAsksToWatchAnAdBeforeAGatedEntry() throws Exception {
        // vacation 2 with status '1' is holiday mode.
        MainActivity main = launch(config("YOUR_AD_APP_ID", "'closeAd':0,'vacation':2,'obj':{'status':'1'}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adLogs("全屏视频广告"));
        assertEquals(1, adLogs("插屏广告"));
        // On start, holiday mode logs one full-screen video line, one interstitial line and two
        // banner lines, where a working day logs one banner line.
        assertEquals(2, adLogs("showBannerBottom code==20001"));

        View entry = main.findViewById(R.id.home_record);
        entry.performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("观看广告可以解锁所有功能哦！", shadowOf(prompt).getMessage().toString());
        // Cancel is pressed; after idling, no activity has been started.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());

        // A saved record of type 1 with a 40 by 40 picture gives the record list an item at
        // position 0.
        RecordModel work = new RecordModel();
        work.setImg(writePicture("work", Color.BLUE, 40, 40));
        work.setType(1);
        work.save();
        entry.performClick();
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The activity is built from the started intent, so its list shows the saved record.
        MyRecordActivity records = Robolectric.buildActivity(MyRecordActivity.class, waitStarted(main, MyRecordActivity.class))
                .setup().get();
        // Accepting the prompt logs a second full-screen video line.
        assertEquals(2, adLogs("全屏视频广告"));
        // One accepted video unlocks the other gated actions: a page's saved work opens its preview at once.
        RecyclerView list = records.findViewById(R.id.list1);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitStarted(records, ImagePreviewActivity.class);
        // The latest alert is still the earlier prompt, so opening the preview raised no new ad
        // prompt.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    // The settings rows open the two rule pages and feedback, which reports success and closes.
    @Test
    public void settingsOpenTheRulePagesAndFeedback() throws Exception {
        MainActivity main = launch(config("YOUR_AD_APP_ID", "'closeAd':1"));
        tap(main.findViewById(R.id.tab5));
        tap(main.findViewById(R.id.policy));
        // The "policy" row sends type 1 and the "layoutPrivacy" row sends type 0.
        assertEquals(1, started(main, PrivacyActivity.class).getIntExtra("type", -1));
        tap(main.findViewById(R.id.layoutPrivacy));
        assertEquals(0, started(main, PrivacyActivity.class).getIntExtra("type", -1));
        tap(main.findViewById(R.id.feedback));
        FeedbackActivity feedback = next(main, FeedbackActivity.class);
        EditText content = feedback.findViewById(R.id.etContent);
        content.setText("希望增加更多滤镜");
        ((EditText) feedback.findViewById(R.id.etphonenum)).setText("13800000000");
        tap(feedback.findViewById(R.id.btnSubmit));
        // tip() reads the text of the latest dialog; after a successful submit the content field
        // is cleared and the activity finishes.
        assertEquals("提交成功", tip());
        assertEquals("", content.getText().toString());
        assertTrue(feedback.isFinishing());
    }

    // The personalised-ads toggle is hidden off the vivo channel; a tap flips the stored state and the SDK's config.
    @Test
    public void personalisedAdsToggleFlipsStateAndSdkConfig() throws Exception {
        MainActivity main = launch(config("YOUR_AD_APP_ID", "'closeAd':1"));
        ImageView toggle = main.findViewById(R.id.qib_user_notice);
        // The toggle is GONE on this channel, but performClick still runs its listener.
        assertEquals(View.GONE, toggle.getVisibility());
        assertTrue(shows(toggle, R.mipmap.icon_set_notice_open));
        tap(toggle);
        // The default true means this only passes if the tap really stored false.
        assertFalse(main.getSharedPreferences("ADNotice", Context.MODE_PRIVATE).getBoolean("isOpen", true));
        assertTrue(shows(toggle, R.mipmap.icon_set_notice_close));
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast());
        // The last SDK log line shows the personal ads type sent as "0" when the toggle is turned
        // off, and as "1" after the second tap.
        assertTrue(lastSdkLog().endsWith("updateAdConfig, data=[{\"name\":\"personal_ads_type\",\"value\":\"0\"}]"));
        tap(toggle);
        assertTrue(main.getSharedPreferences("ADNotice", Context.MODE_PRIVATE).getBoolean("isOpen", false));
        assertTrue(shows(toggle, R.mipmap.icon_set_notice_open));
        assertTrue(lastSdkLog().endsWith("\"value\":\"1\"}]"));
    }

    // Either field left empty keeps the form open with a prompt.
    @Test
    public void feedbackNeedsContentAndContact() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = feedback.findViewById(R.id.etContent);
        EditText contact = feedback.findViewById(R.id.etphonenum);
        content.setText("好用");
        tap(feedback.findViewById(R.id.btnSubmit));
        // Content without a contact gets the same prompt as a contact without content.
        assertEquals("请先填写意见或者联系方式", tip());
        content.setText("");
        contact.setText("13800000000");
        tap(feedback.findViewById(R.id.btnSubmit));
        assertEquals("请先填写意见或者联系方式", tip());
        assertFalse(feedback.isFinishing());
    }

    /** Records every script the pages evaluate (Robolectric's WebView keeps only the last). */
    @Implements(WebView.class)
    public static class ScriptLog extends ShadowWebView {
        /**
         * Static, so it is shared by every shadowed WebView and keeps its entries across tests
         * until it is cleared.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Recorded before delegating, so the parent shadow still tracks the last script as
            // usual.
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /** Taps a view; ButterKnife's click guard opens again once the main looper runs. */
    private static void tap(View view) {
        view.performClick();
        // Idling runs whatever the click posted to the main looper, including reopening the click
        // guard.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Wraps a reply under the endpoint name and a key, for example config("a1", "'closeAd':1")
     * gives {'api/queryConfigByKey':{'a1':{'code':200,'closeAd':1}}}.
     */
    private static String config(String key, String reply) {
        return "{'api/queryConfigByKey':{'" + key + "':{'code':200," + reply + "}}}";
    }

    /** Points the app at an own config stand-in serving the data (' for "), or at a stopped one for null. */
    private void useServer(String data) throws IOException {
        if (own != null) own.stop();
        // The reply is written to a new temp file, which the server is then started on.
        Path file = Files.createTempFile("config", ".json");
        // Single quotes become double quotes to make valid JSON; null writes an empty object.
        Files.write(file, (data == null ? "{}" : data.replace('\'', '"')).getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server take any free port, and baseUrl() reports the one it got.
        own = ConfigServer.start(0, file);
        System.setProperty("ApiConfig.baseUrl", own.baseUrl());
        // For null the server is stopped right after it starts, so the base URL points at a port
        // where nothing is listening.
        if (data == null) own.stop();
    }

    private MainActivity launch(String data) throws IOException {
        useServer(data);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitFor(launcher::isFinishing);
        MainActivity main = next(launcher, MainActivity.class);
        // Waits until the view holding the personalised-ads toggle exists, which the settings
        // tests need.
        waitFor(() -> main.findViewById(R.id.qib_user_notice) != null);
        return main;
    }

    private static Intent started(Activity from, Class<?> expected) {
        // Taking the next started intent also removes it from the shadow's queue, so each call
        // checks the next start; a null intent fails with an exception.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Intent waitStarted(Activity from, Class<?> expected) {
        // The one-element array lets the lambda keep the intent it polled.
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    private static boolean shows(ImageView view, int res) {
        // sameAs compares size, config and pixels; this cast requires both drawables to be bitmap
        // drawables.
        return ((BitmapDrawable) view.getDrawable()).getBitmap()
                .sameAs(((BitmapDrawable) view.getContext().getDrawable(res)).getBitmap());
    }

    private static long adLogs(String text) {
        // Counts the log lines under the ad tag whose message contains the text anywhere.
        return ShadowLog.getLogsForTag(AdConfig.AD_LOG_TAG).stream().filter(l -> l.msg.contains(text)).count();
    }

    private static String lastSdkLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TTAdSdk");
        // Returns the last message under the SDK tag; with no messages get(-1) throws.
        return logs.get(logs.size() - 1).msg;
    }

    /** The words of the latest tip dialog. */
    private static String tip() {
        // Collects all text shown in the latest dialog by walking its whole view tree.
        return words(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static String words(View view) {
        // A TextView, and so also an EditText, returns its own text; other views return the texts
        // of their children joined depth first with no separator.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(words(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    private static String asset(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            // "\A" matches only at the start of the input, so next() returns the whole asset as a
            // single token; an empty asset throws.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
