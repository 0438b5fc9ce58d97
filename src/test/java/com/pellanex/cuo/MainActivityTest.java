/*
 * Exercises MainActivity under Robolectric against a local MockWebServer. setUp points OkGo's
 * shared OkHttpClient at the server through an interceptor that rewrites scheme, host and port, so
 * the app's own URLs reach canned answers keyed by path, and the dispatcher records each request's
 * query or body by path. Each test calls launch(), which answers the storage request. It then
 * drives the web view's clients, the JavaScript bridge, dialogs or WeChat's pay callback, and
 * calls settle() to wait for HTTP callbacks before asserting on toasts, loaded URLs, started
 * intents and evaluated script.
 */
package com.pellanex.cuo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lzy.okgo.OkGo;
import com.pellanex.cuo.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric gives each test a fresh application, so toasts, dialogs and started intents from one
 * test do not carry into the next.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String HOME = "https://www.app.example/cuo?isAndroid=1";
    private static final String DETAIL = "https://www.app.example/cuo/detail?id=3";
    private static final String VERSION = "/cuoserver/v3/interface/getAppVersion";
    private static final String PAY = "/cuoserver/v4/interface/pay";
    /**
     * The trade number T100 is traced later: payFinish receives outTradeNo=T100, and the page's
     * callJsBack carries it.
     */
    private static final String PAY_ANSWER = "{\"code\":200,\"content\":{\"outtradeno\":\"T100\",\"partnerid\":\"P1\","
            + "\"prepayid\":\"wx1\",\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"pkg\":\"Sign=WXPay\",\"sign\":\"S1\"}}";

    private final MockWebServer server = new MockWebServer();
    /**
     * Canned responses keyed by encoded path; a path without one gets a 404.
     */
    private final Map<String, MockResponse> answers = new HashMap<>();
    /**
     * Holds the last request per path: the query for a GET ("null" when it has none), otherwise
     * the UTF-8 body. It is concurrent because the server thread writes it while the test thread
     * reads.
     */
    private final Map<String, String> received = new ConcurrentHashMap<>();
    /**
     * This is the same client that OkGo uses, kept here so settle() can watch its dispatcher.
     */
    private OkHttpClient client;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;

    @Before
    public void setUp() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                received.put(path, "GET".equals(request.getMethod()) ? String.valueOf(request.getRequestUrl().query()) : request.getBody().readUtf8());
                return answers.getOrDefault(path, new MockResponse().setResponseCode(404));
            }
        });
        // Port 0 lets the OS pick a free port, which the interceptor reads back with getPort().
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The app keeps its URLs; its host is pointed at the MockWebServer.
        client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(chain.request().url()
                .newBuilder().scheme("http").host("127.0.0.1").port(server.getPort()).build()).build())).build();
        // Set before any launch, so the version check that starts at launch already goes through
        // the rewriting client.
        OkGo.getInstance().setOkHttpClient(client);
    }

    @After
    public void tearDown() throws IOException {
        // Every test sets controller through launch(); tests that relaunch destroy their earlier
        // activity themselves first.
        controller.pause().stop().destroy();
        server.shutdown();
    }

    private void launch(int storageAnswer) {
        // setup() drives the activity to resumed; during it the activity asks for storage, which
        // Robolectric records instead of showing.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Request code 2 marks the storage request, and the result below must carry the same code.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Takes the permission screen's intent off the queue, so that later getNextStartedActivity
        // calls see only the app's own intents.
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen
        // Both storage permissions get the same answer, granted or denied.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{storageAnswer, storageAnswer});
        idle();
        // getChildAt gives null when index 1 is empty, as after a refusal without rationale, so
        // webView is then null.
        webView = (WebView) ((ViewGroup) activity.findViewById(R.id.main)).getChildAt(1);
    }

    private void launch() {
        launch(PackageManager.PERMISSION_GRANTED);
    }

    private void answer(String path, String body) {
        // MockResponse defaults to status 200.
        answers.put(path, new MockResponse().setBody(body));
    }

    private static void idle() {
        // Runs every task already due on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until no HTTP call is left and the callbacks of the last ones have run. */
    private void settle() throws InterruptedException {
        // Allows up to 1000 rounds of 10 ms, about ten seconds, before failing.
        for (int i = 0; i < 1000; i++) {
            // quiet is read before idling because callbacks run during idle() may start new calls;
            // the wait ends only when the count is zero both before and after.
            boolean quiet = client.dispatcher().runningCallsCount() == 0;
            idle();
            if (quiet && client.dispatcher().runningCallsCount() == 0) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("HTTP calls still running");
    }

    /**
     * The latest dialog must be an AppCompat AlertDialog or the cast throws; the looper then runs
     * so that the click's posted work finishes.
     */
    private static void clickDialogButton(int which) {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private ShadowWebView web() {
        return shadowOf(webView);
    }

    private MainActivity.JsBridge bridge() {
        // This is the object the activity registered under JsObject, the name the page's script
        // calls.
        return (MainActivity.JsBridge) web().getJavascriptInterface("JsObject");
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static WebResourceRequest link(String url) {
        // Every method answers with the parsed Uri, so only getUrl() gives a usable value.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    /** WeChat hands its pay response to the app's WXPayEntryActivity. */
    private void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://pay";
        args.bundle = new Bundle();
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        resp.toBundle(args.bundle);
        // Robolectric only records the intent that send() starts, so the next line builds
        // WXPayEntryActivity from it, and create() runs the onCreate that handles the response.
        MMessageActV2.send(activity, args);
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(activity).getNextStartedActivity()).create();
    }

    @Test
    public void grantedStorageOpensWebAppUnderToolbar() {
        launch();

        // Granting storage leads straight to loading the home page.
        assertEquals(HOME, web().getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void refusedStorageOpensWebAppWithRationaleElseOffersSettingsOrQuits() {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // With a rationale expected, a refusal still opens the web app.
        shadowOf(packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        launch(PackageManager.PERMISSION_DENIED);
        assertEquals(HOME, web().getLastLoadedUrl());
        // Ends the first activity before relaunching, because launch() replaces controller.
        controller.pause().stop().destroy();

        shadowOf(packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        // Without a rationale, no web view is added and a dialog appears instead.
        launch(PackageManager.PERMISSION_DENIED);
        assertNull(webView);
        // The positive button opens this app's system details screen.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.pellanex.cuo", settings.getDataString());

        // Another denied result under request code 2 is answered with the negative button, which
        // finishes the activity.
        activity.onRequestPermissionsResult(2, new String[]{"x"}, new int[]{PackageManager.PERMISSION_DENIED});
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherVersionOffersUpdateThatDownloadsAndInstallsApk() throws Exception {
        // The server reports version 2.0 with an APK URL, which the update dialog offers.
        answer(VERSION, "{\"code\":200,\"content\":{\"versionNum\":\"2.0\",\"url\":\"https://www.app.example/cuo/cuo-2.0.apk\"}}");
        // The APK body is 50000 zero bytes; its path comes from the url above once the interceptor
        // has rewritten the host.
        answers.put("/cuo/cuo-2.0.apk", new MockResponse().setBody(new Buffer().write(new byte[50000])));
        launch();
        settle();
        // The version check is a GET with the query packages=cuo.
        assertEquals("packages=cuo", received.get(VERSION));

        // In this dialog the negative button starts the download.
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        settle();

        // ProgressDialog's max defaults to 100, so a progress of 100 means the whole body arrived.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
        assertEquals(100, progress.getProgress());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file lands in the public Download directory and is exposed through the same
        // package-name-plus-.fileprovider authority that AppUtils.installApk builds.
        assertEquals("content://com.pellanex.cuo.fileprovider/download/Download/cuo-2.0.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Second run: with no APK answer the server gives a 404, and the download ends in the
        // error toast.
        controller.pause().stop().destroy();
        answers.remove("/cuo/cuo-2.0.apk");
        launch();
        settle();
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        settle();
        assertEquals("下载错误", toast());
    }

    @Test
    public void appLinksLoadInsideWithRefererOtherLinksGoToAnotherAppAndTitleShows() {
        launch();

        // An app link is loaded in the web view itself, and the handler returns true.
        assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(webView, link(DETAIL)));
        assertEquals(DETAIL, web().getLastLoadedUrl());
        // The Referer is the home URL without its query.
        assertEquals("https://www.app.example/cuo", web().getLastAdditionalHttpHeaders().get("Referer"));
        // The http form of the same link is not loaded in the web view, so the last loaded URL
        // stays DETAIL.
        web().getWebViewClient().shouldOverrideUrlLoading(webView, link(DETAIL.replace("https", "http")));
        assertEquals(DETAIL, web().getLastLoadedUrl());
        // A link to another host becomes an ACTION_VIEW intent for another app.
        assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(webView, link("https://shop.example/item")));
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("https://shop.example/item", other.getDataString());

        TextView title = activity.findViewById(R.id.toolbarTitle);
        // A title equal to the home URL shows as empty text.
        web().getWebChromeClient().onReceivedTitle(webView, HOME);
        assertEquals("", title.getText().toString());
        web().getWebChromeClient().onReceivedTitle(webView, "Ring detail");
        assertEquals("Ring detail", title.getText().toString());
    }

    @Test
    public void backGoesBackInWebViewElseExitsOnSecondPress() {
        launch();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        View navigation = toolbar.getChildAt(1); // after the title: the up button
        web().pushEntryToHistory(HOME);
        web().pushEntryToHistory(DETAIL);
        // With history, the back key goes back one page and reports the key as handled.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Pushing DETAIL again makes the next back land on HOME.
        web().pushEntryToHistory(DETAIL);
        navigation.performClick();
        // There are two goBack calls: one from the key and one from the up button.
        assertEquals(2, web().getGoBackInvocations());
        assertEquals(HOME, webView.getUrl());

        // With no history left, the first back only warns with a toast, and a second one finishes
        // the activity.
        navigation.performClick();
        assertEquals("再按一次退出程序", toast());
        assertFalse(activity.isFinishing());
        navigation.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void jsBridgeGoesBackForwardAndBySteps() throws Exception {
        launch();
        web().pushEntryToHistory(HOME);
        web().pushEntryToHistory("https://www.app.example/cuo/a");
        web().pushEntryToHistory("https://www.app.example/cuo/b");

        // Called off the main thread, as the page's script would be; the move is posted, so the
        // URL changes from b to HOME only after idle().
        Thread script = new Thread(() -> bridge().go("-2")); // as the page's script does
        script.start();
        script.join();
        assertEquals("https://www.app.example/cuo/b", webView.getUrl());
        idle();
        assertEquals(HOME, webView.getUrl());
        // forward and back called on the test thread take effect at once.
        bridge().forward();
        assertEquals("https://www.app.example/cuo/a", webView.getUrl());
        bridge().back();
        assertEquals(HOME, webView.getUrl());
    }

    @Test
    public void shareItemFollowsThePageAndSharesThroughTheBoard() {
        launch();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The share item is hidden until the page reports something to share.
        assertFalse(menu.findItem(R.id.toolbar_share).isVisible());

        // "1" shows the share item, and the JSON fields become the board's title and the shared
        // content.
        bridge().shareDetail("1", "{\"name\":\"Ring\",\"note\":\"Gold\",\"photo\":\"p.jpg\",\"url\":\"" + DETAIL + "\"}");
        idle();
        assertTrue(menu.findItem(R.id.toolbar_share).isVisible());
        menu.performIdentifierAction(R.id.toolbar_share, 0);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ring", shadowOf(board).getTitle());
        assertEquals(Arrays.asList("QQ", "QZONE", "WEIXIN", "WEIXIN_CIRCLE"), Arrays.asList(shadowOf(board).getItems()));
        // Index 2 picks WEIXIN.
        shadowOf(board).clickOnItem(2);
        assertEquals("WEIXIN 分享成功啦", toast());

        // "0" hides the item, and after malformed JSON the menu action shows a failure toast.
        bridge().shareDetail("0", "{bad");
        idle();
        assertFalse(menu.findItem(R.id.toolbar_share).isVisible());
        menu.performIdentifierAction(R.id.toolbar_share, 0);
        assertEquals("分享数据失败", toast());
    }

    @Test
    public void payPostsTheOrderAndSendsWeChatThePayReq() throws Exception {
        answer(PAY, PAY_ANSWER);
        launch();

        // The two-argument form carries the email, which is sent after the order fields as email.
        bridge().payApp("{\"jewelryId\":\"J7\",\"orderType\":\"OrderTypeEnumFile\"}", "buyer@mail.example");
        settle();

        // The body is form-encoded, so @ becomes %40.
        assertEquals("jewelryId=J7&orderType=OrderTypeEnumFile&email=buyer%40mail.example", received.get(PAY));
        // No toast means the order went through.
        assertNull(toast());
        // The WeChat SDK logs the request it is handed (type 5: a PayReq); no WeChat app takes it here.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(log -> log.msg.equals("sendReq, req type = 5")));
    }

    @Test
    public void payShowsToastForMissingEmailFailedRequestAndRetcode() throws Exception {
        launch();
        // Run on its own thread, as page script is; the toast appears only after idle(), and no
        // order is posted.
        Thread script = new Thread(() -> bridge().payApp("{\"orderType\":\"OrderTypeEnumFile\"}"));
        script.start();
        script.join();
        idle();
        assertEquals("请输入邮箱", toast());
        settle();
        assertFalse(received.containsKey(PAY));

        // This order has no orderType and passes without an email; with no PAY answer yet, the
        // server's 404 gives the order failure toast.
        bridge().payApp("{\"jewelryId\":\"J7\"}");
        settle();
        assertEquals("创建订单失败", toast());
        // A retcode in content shows retmsg after the fixed prefix.
        answer(PAY, "{\"code\":200,\"content\":{\"retcode\":-1,\"retmsg\":\"busy\"}}");
        bridge().payApp("{\"jewelryId\":\"J7\"}");
        settle();
        assertEquals("返回错误busy", toast());
        // A reply without content shows the JSON exception's message.
        answer(PAY, "{\"code\":200}");
        bridge().payApp("{\"jewelryId\":\"J7\"}");
        settle();
        assertEquals("异常：No value for content", toast());
    }

    @Test
    public void payResultReachesThePageFinishesPaidCustomOrderAndOpensOrderListOnFailure() throws Exception {
        answer(PAY, PAY_ANSWER);
        launch();
        // For a custom order, the second argument is sent as designerId rather than email.
        bridge().payApp("{\"jewelryId\":\"J7\",\"orderType\":\"OrderTypeEnumCustom\"}", "D9");
        settle();

        // Success (0) sends payFinish with the trade number and finishCustom with the designer and
        // jewelry ids, and calls back into the page.
        weChatAnswers(0);
        settle();
        assertEquals("outTradeNo=T100", received.get("/cuoserver/v4/interface/payFinish"));
        assertEquals("designerId=D9&objectId=J7", received.get("/cuoserver/v4/custom/finishCustom"));
        assertEquals("callJsBack('{\"success\":\"0\",\"outTradeNo\":\"T100\"}')", web().getLastEvaluatedJavascript());

        // Failure (-1) still reaches the page, and the order list with type=1 is then loaded.
        weChatAnswers(-1);
        settle();
        assertEquals("callJsBack('{\"success\":\"-1\",\"outTradeNo\":\"T100\"}')", web().getLastEvaluatedJavascript());
        assertEquals("https://www.app.example/cuo/orderList?type=1", web().getLastLoadedUrl());
    }

    @Test
    public void fileInputOpensPickerAndHandsThePickedFileOrNothingBack() {
        launch();
        List<Uri[]> results = new ArrayList<>();
        Uri file = Uri.parse("content://media/external/file/5");

        // Returns true and starts a GET_CONTENT picker under request code 8083, the
        // WebChromeHelper.REQUEST_FILE_CHOOSER value.
        assertTrue(web().getWebChromeClient().onShowFileChooser(webView, results::add, null));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals(8083, picker.requestCode);
        // receiveResult goes through the activity's onActivityResult, which hands the picked Uri
        // to the first callback.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(file));
        web().getWebChromeClient().onShowFileChooser(webView, results::add, null);
        // A canceled second pick hands the page null.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertEquals(2, results.size());
        assertArrayEquals(new Uri[]{file}, results.get(0));
        assertNull(results.get(1));
    }
}
