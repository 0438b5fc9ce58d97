/*
 * Hosts the app's web site in an AgentWeb WebView and connects it to native features: WeChat
 * payment, social sharing, app updates and toolbar navigation. The web view, and with it the
 * update check, is built only once the storage permission request is settled. Page JavaScript
 * calls JsBridge, which either stores share state for the toolbar menu or starts payOrder.
 * payOrder posts the order, and startWxPay hands the server's signed fields to WeChat. The pay
 * result arrives later as an EventBus MessageEvent, and sendPayResult reports it back to the page
 * through callJsBack.
 */
package com.pellanex.cuo;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pellanex.cuo.common.AppUtils;
import com.pellanex.cuo.common.StoragePermissionHelper;
import com.pellanex.cuo.common.ToastUtil;
import com.pellanex.cuo.common.WebChromeHelper;
import com.pellanex.cuo.bean.MessageEvent;
import com.pellanex.cuo.bean.ShareBean;
import com.pellanex.cuo.bean.UpVersionCodeBean;
import com.pellanex.cuo.web.CustomWebSettings;
import com.google.android.material.appbar.AppBarLayout;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.NestedScrollAgentWebView;
import com.just.agentweb.PermissionInterceptor;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends WebActivity implements Toolbar.OnMenuItemClickListener {

    private static final String TAG = "MainActivity";

    /**
     * Created only in initAgentWeb, so it stays null until the permission result is handled; the
     * navigation, key and lifecycle handlers check it for null.
     */
    private AgentWeb agentWeb;

    private CoordinatorLayout rootLayout;
    private Toolbar toolbar;
    private TextView titleView;

    /**
     * Set in onCreateOptionsMenu; until then updateShareMenuItem does nothing, and
     * onPrepareOptionsMenu applies the stored visibility later.
     */
    private Menu menu;

    /**
     * WeChat API handle registered in initWxApi; startWxPay sends payment requests through it and
     * onDestroy unregisters it.
     */
    private IWXAPI wxApi;

    /**
     * Creates and registers the WeChat API with the app id; it must run before startWxPay can send
     * a PayReq.
     */
    private void initWxApi(){
        //微信支付
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",false);
        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Request code matched in onRequestPermissionsResult; any other code is ignored there.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_main);

        initWxApi();

        // The views must be looked up here, because the toolbar is installed as the action bar
        // just below.
        initViews();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("");

        // Navigation arrow: it goes back in web history first. When there is no history, the first
        // press only shows the exit hint, and a second press within two seconds finishes the
        // activity. Nothing happens while agentWeb is still null.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agentWeb != null && !agentWeb.back()) {
                    if (!confirmExit()) {
                        finish();
                    }
                }
            }
        });

        toolbar.setOnMenuItemClickListener(this);

        // The web view is built here only when the check passes; otherwise the request result
        // decides in onRequestPermissionsResult whether it is built.
        if (ContextCompat.checkSelfPermission(this, "android.permission-group.STORAGE") == PackageManager.PERMISSION_GRANTED) {
            initAgentWeb();
        } else {
            requestStoragePermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    /**
     * Dialog for APK download progress; each downloadApk call creates a new one.
     */
    private ProgressDialog progressDialog2;

    /**
     * Asks the server for the latest version of this package. Only a reply whose code is 200 is
     * used. A missing content object makes getJSONObject throw, and that exception is only logged.
     * The update dialog appears whenever the installed version name differs from versionNum when
     * compared as text.
     */
    private void checkAppVersion() {
        GetRequest<String> request = OkGo.<String>get("https://www.app.example/cuoserver/v3/interface/getAppVersion")
                .params("packages", "cuo");
        request.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    // optInt gives 0 when code is missing, so such a reply is ignored.
                    int code = jsonObj.optInt("code");
                    if (200 == code) {
                        final UpVersionCodeBean upVersion;
                        JSONObject content = jsonObj.getJSONObject("content");
                        upVersion = new UpVersionCodeBean();
                        upVersion.setObjectId(content.optString("objectId"));
                        upVersion.setPackages(content.optString("packages"));
                        upVersion.setDate(content.optString("date"));
                        upVersion.setVersionNum(content.optString("versionNum"));
                        upVersion.setUrl(content.optString("url"));
                        upVersion.setDescribe(content.optString("describe"));
                        upVersion.setAppUrl(content.optString("appUrl"));
                        if (!TextUtils.equals(AppUtils.getVersionName(
                                MainActivity.this), upVersion.getVersionNum())) {
                            showUpdateDialog(upVersion);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network errors here are not shown to the user.
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * The negative button starts downloading the url field; the positive button only closes the
     * dialog.
     */
    private void showUpdateDialog(final UpVersionCodeBean upVersion) {
        //弹出更新提示
        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
        dialog.setTitle("应用更新");
        dialog.setMessage("检查到新版本啦，请安装更新~");
        dialog.setNegativeButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                downloadApk(upVersion.getUrl());
            }
        });
        dialog.setPositiveButton("稍后提醒", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        dialog.show();
    }

    /**
     * Downloads the file at url with OkGo. progressDialog2 is shown from onStart until onFinish,
     * and on success the file is handed to AppUtils.installApk.
     */
    private void downloadApk(String url) {
        progressDialog2 = new ProgressDialog(this);
        progressDialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog2.setTitle("更新应用");
        progressDialog2.setMessage("正在下载中……");
        progressDialog2.setIcon(R.mipmap.icon);
        progressDialog2.setProgress(0);
        progressDialog2.setIndeterminate(false);
        progressDialog2.setCancelable(true);

        OkGo.<File>get(url).execute(new FileCallback() {
            @Override
            public void onStart(Request<File, ? extends Request> request) {
                super.onStart(request);
                if (progressDialog2 != null)
                    progressDialog2.show();
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                Toast.makeText(MainActivity.this, "下载错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                if (progressDialog2 != null)
                    progressDialog2.dismiss();
            }

            @Override
            public void downloadProgress(Progress progress) {
                // Percentage of bytes received. The multiplication happens before the division, so
                // 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25. The totalSize
                // check avoids dividing by zero when the length is unknown.
                if (progressDialog2 != null && progress.totalSize > 0)
                    progressDialog2.setProgress((int) (progress.currentSize * 100 / progress.totalSize));
            }

            @Override
            public void onSuccess(Response<File> response) {
                if (progressDialog2 != null) {
                    progressDialog2.setProgress(100);
                    progressDialog2.setMessage("下载完成");
                }

                File apkFile = response.body();
                //下载完成，启动安装
                AppUtils.installApk(
                        MainActivity.this, apkFile);
            }
        });
    }

    private void initViews() {

        rootLayout = findViewById(R.id.main);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.toolbarTitle);

    }

    /**
     * Builds the AgentWeb view, loads the home page, exposes JsBridge to page scripts and then
     * checks for an update. It is called from onCreate or from onRequestPermissionsResult.
     */
    private void initAgentWeb() {

        AgentWebConfig.debug();

        NestedScrollAgentWebView nsWebView = new NestedScrollAgentWebView(this);

        // -1 is MATCH_PARENT for both width and height.
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(
                -1, -1);

        // Lays the web view out below the AppBarLayout and lets its scrolling drive the app bar.
        layoutParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());

        // The web view is inserted as child index 1 of rootLayout. Links that would open other
        // apps ask the user first (ASK). The clients and the interceptor defined at the end of
        // this class handle navigation, titles, file choosing and permissions.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(rootLayout, 1, layoutParams)
                .useDefaultIndicator()
                .setWebView(nsWebView)
                .setAgentWebWebSettings(new CustomWebSettings())
                .setWebChromeClient(webChromeClient)
                .setWebViewClient(webViewClient)
                .setPermissionInterceptor(permissionInterceptor)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .createAgentWeb()
                .ready()
                .go("https://www.app.example/cuo?isAndroid=1");
        // Page scripts reach the bridge under the name JsObject, so that name must match what the
        // page calls.
        agentWeb.getJsInterfaceHolder().addJavaObject("JsObject", new MainActivity.JsBridge());

        checkAppVersion();
    }

    /**
     * Share state written by JsBridge.shareDetail from the page and read by updateShareMenuItem
     * and by the share menu click.
     */
    private boolean shareVisible;
    private String shareData;

    /**
     * Methods that page JavaScript calls. WebView invokes them on a background thread, so any call
     * that touches the WebView is posted with runOnUiThread.
     */
    class JsBridge {
        private static final String JS_OBJECT_NAME = "JsObject";

        public JsBridge() {
        }

        @JavascriptInterface
        public void back() {
            runOnUiThread(() -> agentWeb.getWebCreator().getWebView().goBack());
        }

        @JavascriptInterface
        public void forward() {
            runOnUiThread(() -> agentWeb.getWebCreator().getWebView().goForward());
        }

        @JavascriptInterface
        public void go(String step) {
            // step is parsed as an integer: a negative value moves back and a positive one moves
            // forward, so "-2" goes two pages back.
            runOnUiThread(() -> agentWeb.getWebCreator().getWebView().goBackOrForward(Integer.parseInt(step)));
        }

        @JavascriptInterface
        public void shareDetail(String visible, String data) {

            shareVisible = TextUtils.equals("1", visible);
            shareData = data;

            updateShareMenuItem();
        }

        /**
         * Two-argument form for orders that carry an email or a designer id. The one-argument form
         * passes an empty string, which payOrder rejects for file orders.
         */
        @JavascriptInterface
        public void payApp(final String data, final String email) {
            runOnUiThread(() -> payOrder(data, email));
        }

        @JavascriptInterface
        public void payApp(final String data) {
            runOnUiThread(() -> payOrder(data, ""));
        }
    }

    @Override
    public void onPageReady() {

    }

    /**
     * AgentWeb gets the key first, and for back it uses web history. If AgentWeb declines a back
     * press, the first press shows the exit hint and returns without calling super, so the
     * activity stays open. A second press within two seconds falls through to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (agentWeb != null && agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        if (KeyEvent.KEYCODE_BACK == keyCode && confirmExit()) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Zero makes the first press count as a fresh one, since the current time is far more than
     * 2000 ms past zero.
     */
    private long lastBackPressTime = 0;

    /**
     * Double-press guard: it returns true and records the time when more than 2000 ms have passed
     * since the recorded press, and returns false otherwise. Presses at 10,000 and 11,500 ms give
     * true and then false. A third press at 14,000 ms gives true again, because the false case
     * does not update the time.
     */
    private boolean confirmExit() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTime;
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        // Keeps the WebView's pause, resume and destroy in step with the activity; agentWeb is
        // null while the web view is not built.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
        // Unregisters the API that initWxApi registered.
        wxApi.unregisterApp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // File chooser results go to WebChromeHelper, which started the chooser from
        // onShowFileChooser. Every result also goes to the share SDK, which needs it for its
        // platform callbacks.
        if (requestCode == WebChromeHelper.REQUEST_FILE_CHOOSER) {
            WebChromeHelper.onActivityResult(this, requestCode, resultCode, data);
        }

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        updateShareMenuItem();
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.toolbar_share:
                shareContent(shareData);
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Posts to rootLayout so the menu change runs on the UI thread, even when shareDetail calls it
     * from the JavaScript thread.
     */
    private void updateShareMenuItem() {
        if (menu != null) {
            rootLayout.post(new Runnable() {
                @Override
                public void run() {
                    menu.findItem(R.id.toolbar_share).setVisible(shareVisible);
                }
            });
        }
    }

    /**
     * Saved by payOrder for the latest order and read after payment by onMessageEvent and
     * finishCustomOrder; each new order overwrites them.
     */
    private String jewelryId;
    private String orderType;
    private String designerId;

    /**
     * Checks and submits an order from the page. data is the order JSON. For file orders, email is
     * an email address; for custom orders, the same argument is kept as designerId. Every
     * top-level key of data becomes a form parameter, plus email, and a successful reply goes to
     * startWxPay.
     */
    private void payOrder(String data, String email) {
        try {
            JSONObject json = new JSONObject(data);
            jewelryId = json.optString("jewelryId");
            orderType = json.optString("orderType");
            //检查email填写
            if ("OrderTypeEnumFile".equals(orderType)) {
                if (TextUtils.isEmpty(email)) {
                    ToastUtil.showShort(this, "请输入邮箱");
                    return;

                } else {
                    if (!AppUtils.isValidEmail(email)) {
                        ToastUtil.showShort(this, "邮箱格式不正确");
                        return;
                    }
                }
            } else if ("OrderTypeEnumCustom".equals(orderType)) {
                designerId = email;
            }

            PostRequest<String> request = OkGo.<String>post("https://www.app.example/cuoserver/v4/interface/pay");

            // optString turns nested values into their JSON text, so each parameter is a plain
            // string.
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                request.params(key, json.optString(key));
            }
            request.params("email", email);

            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    startWxPay(response.body());

                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    Toast.makeText(MainActivity.this, "创建订单失败", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "创建订单失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Trade number of the latest WeChat order, saved by startWxPay and sent by sendPayResult.
     */
    private String outTradeNo;

    @Override
    protected void onStart() {
        super.onStart();
        // The activity is subscribed only while started, so EventBus does not deliver a pay result
        // posted while it is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives the payment result code. "0" finishes the order on the server when the latest order
     * was custom, and "-1" opens the order list. In every case the code is then reported to the
     * page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if ("0".equals(event.getEventCode())) {
            if ("OrderTypeEnumCustom".equals(orderType)) {
                finishCustomOrder();
            }
        } else if ("-1".equals(event.getEventCode())) {
            openOrderList();
        }
        sendPayResult(event.getEventCode());
    }

    /**
     * Sends {success: code, outTradeNo} to the page's callJsBack function. For "0" it first posts
     * payFinish and calls back in onFinish, which runs after both success and error, so the page
     * is told either way. Other codes call back at once. If outTradeNo is null, JSONObject.put
     * leaves that key out.
     */
    private void sendPayResult(final String code) {

        final JSONObject result = new JSONObject();
        try {
            result.put("success", code);
            result.put("outTradeNo", outTradeNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if ("0".equals(code)) {

            PostRequest<String> request = OkGo.<String>post("https://www.app.example/cuoserver/v4/interface/payFinish")
                    .params("outTradeNo", outTradeNo);
            request.execute(new StringCallback() {
                              @Override
                              public void onStart(Request<String, ? extends Request> request) {
                                  super.onStart(request);

                              }

                              @Override
                              public void onFinish() {
                                  super.onFinish();

                                  agentWeb.getJsAccessEntrace().quickCallJs("callJsBack", result.toString());
                              }

                              @Override
                              public void onError(Response<String> response) {
                                  super.onError(response);

                              }

                              @Override
                              public void onSuccess(Response<String> response) {

                              }
                          }

            );
        } else if ("-1".equals(code)) {
            //交易失败
            agentWeb.getJsAccessEntrace().quickCallJs("callJsBack", result.toString());
        } else {
            agentWeb.getJsAccessEntrace().quickCallJs("callJsBack", result.toString());
        }

    }

    private void openOrderList() {

        if (agentWeb != null) {
            agentWeb.getUrlLoader().loadUrl("https://www.app.example/cuo/orderList?type=1");
        }
    }

    /**
     * Marks the custom order as done for the saved designer and jewelry ids; on success the web
     * view shows that jewelry's detail page.
     */
    private void finishCustomOrder() {
        PostRequest<String> request = OkGo.<String>post("https://www.app.example/cuoserver/v4/custom/finishCustom")
                .params("designerId", designerId)
                .params("objectId", jewelryId);
        request.execute(new StringCallback() {
                            @Override
                            public void onStart(Request<String, ? extends Request> request) {
                                super.onStart(request);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                            }

                            @Override
                            public void onSuccess(final Response<String> response) {
                                if (agentWeb != null) {
                                    agentWeb.getUrlLoader().loadUrl("https://www.app.example/cuo/themeDetail?id=" + jewelryId);
                                }
                            }
                        }
        );
    }

    /**
     * Turns the pay response into a WeChat PayReq. Only code 200 is acted on, and other codes do
     * nothing. A content object that has retcode is a server error, and its retmsg is shown.
     * outtradeno is saved before the signed fields are read. A missing required field makes
     * getString throw, which ends in the exception toast.
     */
    private void startWxPay(String data) {
        try {
            JSONObject json = new JSONObject(data);
            int code = json.optInt("code");
            if (code == 200) {
                JSONObject contentJson = json.getJSONObject("content");
                if (null != contentJson && !contentJson.has("retcode")) {
                    PayReq req = new PayReq();
                    outTradeNo = contentJson.optString("outtradeno");
                    req.appId = "YOUR_WX_APP_ID";
                    req.partnerId = contentJson.getString("partnerid");
                    req.prepayId = contentJson.getString("prepayid");
                    req.nonceStr = contentJson.getString("noncestr");
                    req.timeStamp = contentJson.getString("timestamp");
                    req.packageValue = contentJson.getString("pkg");
                    req.sign = contentJson.getString("sign");
                    req.extData = "app data";

                    // checkArgs rejects a malformed request locally, before WeChat is opened.
                    if (req.checkArgs()) {
                        wxApi.sendReq(req);
                    } else {
                        Toast.makeText(this, "支付参数不正确", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Log.d("PAY_GET", "返回错误" + contentJson.getString("retmsg"));
                    Toast.makeText(this, "返回错误" + contentJson.getString("retmsg"), Toast.LENGTH_SHORT).show();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("PAY_GET", "异常：" + e.getMessage());
            Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The result arrives in onRequestPermissionsResult under REQUEST_STORAGE_PERMISSION.
     */
    private void requestStoragePermissions(String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, REQUEST_STORAGE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION:
                // Only the first result, read storage, decides; if it is granted, the web view is
                // built.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initAgentWeb();
                } else {
                    // When the system would still show a rationale for write storage, the web view
                    // is built anyway. Otherwise the dialog cannot be dismissed, so the user must
                    // either grant through StoragePermissionHelper or leave.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        initAgentWeb();

                    } else {
                        new AlertDialog.Builder(this)
                                .setTitle("存储权限不可用")
                                .setMessage("由于更新需要获取存储空间，为你存储个人信息；\n否则，您将无法正常更新")
                                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        new StoragePermissionHelper(MainActivity.this).requestPermission();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        MainActivity.this.finish();
                                    }
                                })
                                .setCancelable(false)
                                .show();

                    }
                }
                break;
        }
    }

    /**
     * Builds a link card from the JSON saved by shareDetail (name, note, photo and url) and opens
     * the share panel for QQ, Qzone, WeChat and WeChat Moments. Because Exception is caught rather
     * than JSONException, any failure while building the card ends in the same toast.
     */
    private void shareContent(String data) {
        final ShareBean shareBean = new ShareBean();
        try {
            JSONObject json = new JSONObject(data);
            shareBean.setName(json.optString("name"));
            shareBean.setNote(json.optString("note"));
            shareBean.setPhoto(json.optString("photo"));
            shareBean.setUrl(json.optString("url"));

            UMImage umImage = new UMImage(this, shareBean.getPhoto());

            UMWeb web = new UMWeb(shareBean.getUrl());
            web.setTitle(shareBean.getName());
            web.setThumb(umImage);
            web.setDescription(shareBean.getNote());
            UMShareListener shareListener = new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {

                }

                @Override
                public void onResult(SHARE_MEDIA platform) {
                    Toast.makeText(MainActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                    Toast.makeText(MainActivity.this, platform + " 分享失败啦" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    Toast.makeText(MainActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
                }
            };
            new ShareAction(this).withMedia(web)
                    .setDisplayList(SHARE_MEDIA.QQ,
                            SHARE_MEDIA.QZONE,
                            SHARE_MEDIA.WEIXIN,
                            SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(shareListener)
                    .open();

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(this, "分享数据失败");
        }
    }

    /**
     * Pages on the app's own host load in this WebView, forced to https and sent with the site
     * Referer; the path and query are kept. Any other link is offered to the system, and only a
     * log line is written if no app handles it. Both cases return true, so the WebView never loads
     * an outside URL by itself.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {

            Uri uri = request.getUrl();
            if (isAppPage(uri)) {
                String url = uri.buildUpon().scheme("https").build().toString();
                Map<String, String> header = new HashMap<>();
                header.put("Referer", "https://www.app.example/cuo");
                webView.loadUrl(url, header);
                return true;
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "no activity for url:" + uri);
            }
            return true;
        }

        // Matches http or https on the app's host, ignoring case; other schemes fall through to
        // the system.
        private boolean isAppPage(Uri uri) {
            String scheme = uri.getScheme();
            return ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                    && "www.app.example".equalsIgnoreCase(uri.getHost());
        }
    };
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int i) {

        }

        // WebView may report the page URL as the title. Titles that start with the site address
        // are skipped, so the toolbar keeps its last real title.
        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            if (s != null && !s.startsWith("https://www.app.example/cuo") && !s.startsWith("www.app.example/cuo")) {
                titleView.setText(s);
            }
        }

        // Delegates to WebChromeHelper, whose result comes back through onActivityResult with
        // REQUEST_FILE_CHOOSER.
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return WebChromeHelper.onShowFileChooser(MainActivity.this, filePathCallback);
        }
    };

    /**
     * Returns false, so the request is not blocked and AgentWeb's own permission handling goes
     * ahead; this interceptor only logs.
     */
    private PermissionInterceptor permissionInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            Log.i(TAG, "url:" + url + "  permission:" + permissions + " action:" + action);
            return false;
        }
    };

}
