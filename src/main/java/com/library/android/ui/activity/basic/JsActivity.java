/*
 * Hosts a web page in an XWebView and serves as the container that JavaScript bridges call back
 * into. afterView reads the url, title and localstorage extras, onHappCreate configures the
 * engine, attaches the view and chrome clients and builds bridges by reflection from
 * OutletCenter's map, and only then is the url loaded. Pages register listeners through
 * registNativeDoEventReceiver into per-URL maps, which the lifecycle, back key and history methods
 * consult before sending callbacks through mWebView.success. The engine must be set through
 * setXEngine or setXWebView before afterView runs, because onHappCreate and most later methods use
 * mWebView without a null check.
 */
package com.library.android.ui.activity.basic;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.library.android.ui.R;
import com.library.android.ui.browser.basic.JsCallBack;
import com.library.android.ui.browser.bridge.UIBridge;
import com.library.android.ui.browser.cache.db.DiskCache;
import com.library.android.ui.browser.cache.db.LocalCacheDbHelper;
import com.library.android.ui.browser.chrome.XWebChromeClient;
import com.library.android.ui.browser.dialog.ZennotecLoadingDialog;
import com.library.android.ui.browser.memcache.WebViewMemcacheManager;
import com.library.android.ui.browser.model.Memcache;
import com.library.android.ui.browser.model.WebText;
import com.library.android.ui.browser.webview.XWebViewClient;
import com.library.android.ui.container.basic.JsContainer;
import com.library.android.widget.activity.ActivityStackManager;
import com.library.android.widget.activity.basic.XActivity;
import com.library.android.widget.annotation.HappDeprecated;
import com.library.android.widget.bridge.basic.XBridge;
import com.library.android.widget.config.WidgetConfigProperties;
import com.library.android.widget.container.basic.XContainer;
import com.library.android.widget.engine.XWebView;
import com.library.android.widget.engine.basic.XEngine;
import com.library.android.widget.outlet.OutletCenter;
import com.library.android.widget.plug.download.model.DownloadModel;
import com.library.android.widget.plug.download.model.DownloadSubscriber;
import com.library.android.widget.plug.recorder.Recorder;
import com.library.android.widget.plug.recorder.model.FrontInfo;
import com.library.android.widget.plug.upload.db.UploadFile;
import com.library.android.widget.plug.upload.db.UploadTask;
import com.library.android.widget.plug.upload.model.UploadTaskModel;
import com.library.android.widget.plug.upload.service.UploadManagerUtils;
import com.library.android.widget.utils.log.WidgetLogger;
import com.library.android.widget.utils.natives.WidgetDialogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public abstract class JsActivity extends XActivity implements JsContainer {

    /**
     * Request code matched in onActivityResult: RESULT_OK reloads through refreshFailingUrl, and
     * any other result finishes this activity.
     */
    public static final int ERROR_ACTIVITY_REQUSET_CODE = 100;
    /**
     * Intent extra keys read in afterView; when the localstorage extra is absent it defaults to
     * true.
     */
    public static final String INTENT_EXTRA_KEY_URL = "url";
    public static final String INTENT_EXTRA_KEY_TITLE = "title";
    public static final String INTENT_EXTRA_LOCAL_STORAGE = "localstorage";

    public static final String ERROR_ACTIVITY_REQUSET_URL = "file:///android_asset/happ/views/error/error.html";
    public static final String WV_STRING_EXTRA_KEY_URL = "url";

    /**
     * Never null: setProjectName maps null or blank input to "".
     */
    private String projectName = "";

    public String title;

    /**
     * Created in onCreate on the main thread, so posts run on the main looper; zennotecBlockUI and
     * zennotecUnblockUI post to it and fail if called before onCreate.
     */
    Handler handler;

    /**
     * Set from the intent in afterView and normalised to "" when blank, so it is never null after
     * that call.
     */
    public String url;

    /**
     * HTML5要求数据需要持久保存,
     * true时不能将WebView的localStorage存储功能禁用
     */
    public boolean needLocalStorage;

    /************
     * 使用视图
     ************/
    private XWebView mWebView;
    /**
     * Null unless a subclass assigns it; while it is null, enterVideoFullScreen and
     * exitVideoFullScreen do nothing.
     */
    protected FrameLayout mFrameLayout = null;

    /**
     * Built at construction with this container and handed to the engine in onHappCreate; the
     * setters below only replace the fields, so a replacement reaches the engine only if it is
     * made before onHappCreate runs.
     */
    protected XWebViewClient xWebViewClient = new XWebViewClient(this);
    protected XWebChromeClient xWebChromeClient = new XWebChromeClient(this);
    protected JsCallBack jsCallBack = new JsCallBack();

    /**
     * Listener maps are keyed by mWebView.getUrl() at registration time, so a listener fires only
     * while the engine shows exactly that URL string; the same page with another query or fragment
     * gets no callback.
     */
    protected Map<String, Object> backPressMap = new HashMap<String, Object>();
    protected Map<String, Object> htmlResumeMap = new HashMap<String, Object>();
    protected Map<String, Object> htmlStopMap = new HashMap<String, Object>();
    /**
     * Last title set for each URL, read by historyBack to restore the title bar of the page being
     * returned to.
     */
    protected Map<String, WebText> titleMap = new HashMap<String, WebText>();
    protected Map<String, Object> htmlFileChooseMap = new HashMap<String, Object>();
    protected Map<String, Object> htmlCameraListenerMap = new HashMap<String, Object>();

    /**
     * Set through setFailingUrl; refreshFailingUrl loads it when the engine currently shows a
     * file: URL.
     */
    protected String failingUrl = "";
    /**
     * Makes loadUrl record a FrontInfo only on its first call.
     */
    private boolean isFirst = true;


    /**
     * Consulted by settingSetBG with lowercased keys; values are parsed with
     * Integer.parseInt(toString()), so they may be Integer ids or numeric strings.
     */
    protected Map<String, Object> residMap = new HashMap<String, Object>();


    /**
     * Has no view until initDialogView finds dialogViewFL; its text setters need that view.
     */
    private DialogView dialogView = new DialogView();

    @Override
    public String getProjectName() {
        return projectName;
    }

    @Override
    public void setProjectName(String projectName) {
        this.projectName = StringUtils.isBlank(projectName) ? "" : projectName;
    }

    /**
     * @param xWebView
     */
    protected void setXWebView(XWebView xWebView) {
        // Unlike setXEngine, this does not pass the engine to super.setXEngine.
        this.mWebView = xWebView;
    }

    @Override
    public void setXEngine(XEngine mWebView) {
        // A null engine leaves the field unchanged but is still forwarded to super; a non-XWebView
        // engine fails the cast with ClassCastException.
        if (mWebView != null) {
            this.mWebView = (XWebView) mWebView;
        }
        super.setXEngine(mWebView);
    }

    @Override
    public XWebView getXEngine() {
        return mWebView;
    }

    /**
     * Created lazily by getZennotecLoadingDialog and replaced there when the requested fullscreen
     * mode differs.
     */
    private ZennotecLoadingDialog zennotecLoadingDialog = null;

    private JSONObject jsonParamsObject = new JSONObject();

    /**
     * 用于JS访问的java对象注册
     * <p/>
     * 可重写以定义具体页面的方法或扩充方法，具体方法的映射参考自定义中心的map
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onHappCreate(boolean localStorage) {

        //----------开启h5离线缓存功能--------------
        if (localStorage) {
            /**
             * HTML5要求数据需要持久保存,
             * true时不能将WebView的localStorage存储功能禁用
             */
            mWebView.getSettings().setDomStorageEnabled(true);
            /*
             * AppCache主要用于存储JS、CSS等静态资源文件，以实现Web应用的离线访问，
             * ----------开启h5离线缓存功能--------------
             */
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setAllowFileAccess(true);
            // 保存路径
            String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
            //----------开启h5离线缓存功能--------------
        }

        //启用JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);

        // The clients must be attached before the engine loads anything, which afterView
        // guarantees by calling this method before loadUrl.
        mWebView.setWebViewClient(xWebViewClient);
        mWebView.setWebChromeClient(xWebChromeClient);

        //-------按配置注册js bridge--------------//
        Map<String, Class> bridgeMap = OutletCenter.getJsBridgeMap();
        // initJsInterface stops at the first class that cannot be constructed, so the iteration
        // order of this map decides which bridges are registered.
        initJsInterface(bridgeMap);
    }

    /**
     * Registers an object as a JavaScript interface. Null is ignored. XBridge instances are also
     * kept in bridges by name; other objects are only exposed to the engine, so a later duplicate
     * of them is not detected. For a name already held: a non-XBridge throws; a bridge whose class
     * is the same as or a supertype of the loaded one is dropped; a subclass of the loaded one
     * replaces it. Example: UIBridge loaded, a subclass of UIBridge arrives, so the old interface
     * is removed and the subclass is installed. Unrelated XBridge classes fall through and
     * overwrite the entry.
     */
    @Override
    public void addComponentBridge(Object bridge, String name) {
        if (bridge != null) {
            boolean isOurBridge = bridge instanceof XBridge;
            if (bridges.containsKey(name)) {
                if (!isOurBridge) {
                    throw new RuntimeException("Check your bridge name,the name might be used already");
                } else {
                    XBridge loadBridge = bridges.get(name);
                    if (bridge.getClass().isAssignableFrom(loadBridge.getClass())) {
                        return;
                    } else if (loadBridge.getClass().isAssignableFrom(bridge.getClass())) {
                        // The existing interface is removed first so the engine does not keep the
                        // old object under the same name.
                        mWebView.removeJavascriptInterface(name);
                        mWebView.addComponentBridge(bridge, name);
                        bridges.put(name, (XBridge) bridge);
                        return;
                    }
                }
            }
            if (isOurBridge) {
                bridges.put(name, (XBridge) bridge);
            }
            mWebView.addComponentBridge(bridge, name);
        }
    }

    @Override
    public void afterView() {
        /*获取传入的url及是否预加载*/
        url = this.getIntent().getStringExtra(INTENT_EXTRA_KEY_URL);
        title = this.getIntent().getStringExtra(INTENT_EXTRA_KEY_TITLE);
        // Defaults to true, so localStorage and file access are enabled unless the caller passes
        // false.
        needLocalStorage = this.getIntent().getBooleanExtra(INTENT_EXTRA_LOCAL_STORAGE, true);

        // Engine settings and bridges are in place before the first load, so the page can reach
        // the bridges from its first script.
        onHappCreate(needLocalStorage);

        if (StringUtils.isBlank(url))
            url = "";
        // A missing or blank url leaves the engine without any load.
        if (mWebView != null && StringUtils.isNotBlank(url)) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * 设置js bridge
     *
     * @param jsMap
     */
    public void initJsInterface(Map<String, Class> jsMap) {
        // Each bridge class is built with this container as its only argument; bridges that cannot
        // be built are not registered.
        for (String ifaceName : jsMap.keySet()) {
            Class<?> clazz = jsMap.get(ifaceName);
            try {
                Constructor<?> constructor = null;
                try {
                    // getDeclaredConstructor matches exact parameter types, so a constructor
                    // declared with JsContainer or another subtype of XContainer is not found and
                    // registration stops here.
                    constructor = clazz.getDeclaredConstructor(XContainer.class);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }


                if (constructor != null) {
                    Object bridgeObject = null;
                    try {
                        // If newInstance fails, bridgeObject stays null, addComponentBridge
                        // ignores it and the loop goes on with the next entry.
                        bridgeObject = constructor.newInstance(this);
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    addComponentBridge(bridgeObject, ifaceName);
                    continue;
                }
            } catch (Exception e) {
                WidgetLogger.e(TAG, e);
                WidgetDialogUtils.showToastText(this, "无法打开资源");
            }
            // 没有可用的构造方法或出错时停止注册
            break;
        }
    }


    //------------------webview基本事件--------------------//
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate; finish and onDestroy both call popContainer, so it can
        // be reached twice for one activity.
        ActivityStackManager.pushContainer(this);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Web contents debugging follows WidgetConfigProperties.DEBUG_OPENED and is only
            // available from API 19.
            XWebView.setWebContentsDebuggingEnabled(WidgetConfigProperties.DEBUG_OPENED);
        }
        handler = new Handler();
    }

    @Override
    protected void onResume() {
        // Sends the htmlResume callback, with payload {"callback": name}, only when the current
        // URL registered one, and does so before super.onResume.
        String url = mWebView.getUrl();
        if (htmlResumeMap.containsKey(url)) {
            JSONObject returnData = new JSONObject();
            returnData.put("callback", jsCallBack.getJsCallbackHtmlOnResume());
            mWebView.success(returnData);
        }
        super.onResume();
        if (!WidgetConfigProperties.XWEBVIEWACTIVITY_OPTIMIZER_CLOSED) {
        }

    }

    @Override
    protected void onStop() {
        // Mirrors onResume: the htmlStop callback goes out before super.onStop, only for a URL
        // that registered it.
        String url = mWebView.getUrl();
        if (htmlStopMap.containsKey(url)) {
            JSONObject returnData = new JSONObject();
            returnData.put("callback", jsCallBack.getJsCallbackHtmlOnStop());
            mWebView.success(returnData);
        }
        super.onStop();
        if (!WidgetConfigProperties.XWEBVIEWACTIVITY_OPTIMIZER_CLOSED) {
        }
    }

    @Override
    public void finish() {
        ActivityStackManager.popContainer(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        ActivityStackManager.popContainer(this);
        // Teardown order: cache including disk files, history and child views are cleared, the
        // view is hidden, then destroy; nothing may use the engine after destroy, which is why
        // super.onDestroy comes last.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.removeAllViews();
        mWebView.setVisibility(View.GONE);
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and routed to customBackClick, so the default back
        // handling runs only through superOnBackPressed.
        boolean r = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            customBackClick();
        } else
            r = super.onKeyDown(keyCode, event);
        return r;
    }

    /**
     * Give callers a path to the default Activity behaviour that bypasses the overrides below;
     * historyBack uses superOnBackPressed when there is no history.
     */
    public boolean superOnKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void superOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        customBackClick();
    }

    private void customOnBackPress() {
        // Skipped while finishing; otherwise steps back one history entry and records a FrontInfo
        // with type 1 and the engine URL.
        if (!this.isFinishing()) {
            this.historyBack(-1);
            FrontInfo info = new FrontInfo("", 1, mWebView.getUrl(), "");
            Recorder.r(info);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void customBackClick() {
        // If the current URL registered backPress, its JSON decides what happens: with no
        // positiveButton the callback is sent at once, otherwise a non-cancelable dialog is shown.
        // Example registration:
        // {"type":"backPress","title":"Leave?","message":"Unsaved","positiveButton":{"text":"OK"},"negativeButton":{"text":"Stay"}}.
        // A missing negativeButton gives a null label. Without any registration the back step goes
        // straight to customOnBackPress.
        String url = mWebView.getUrl();
        if (backPressMap.containsKey(url)) {
            JSONObject json = (JSONObject) backPressMap.get(url);

            String title = json.getString("title");
            String message = json.getString("message");

            JSONObject positiveJSON = json.getJSONObject("positiveButton");
            if (null == positiveJSON) {
                positiveCallbackClick();
            } else {
                String positiveButtonText = json.getJSONObject("positiveButton").getString("text");
                JSONObject negativeJSON = json.getJSONObject("negativeButton");
                String negativeButtonText = null == negativeJSON ? null : negativeJSON.getString("text");

                AlertDialog.Builder localBuilder
                        = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                localBuilder.setCancelable(false)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button sends the page callback and goes back;
                                // the negative button just closes the dialog.
                                positiveCallbackClick();
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                negativeClick();
                                dialog.cancel();
                            }
                        });

                AlertDialog dialog = localBuilder.create();
                //对话框显示出来
                dialog.show();

            }
        } else {
            customOnBackPress();
        }
    }


    @SuppressLint("NewApi")
    private void positiveCallbackClick() {
        // Sends the back-click callback, then runs customOnBackPress 500 ms later on the main
        // looper, so the history step happens after the callback has been dispatched rather than
        // in the same call.
        JSONObject returnData = new JSONObject();
        returnData.put("callback", jsCallBack.getJsCallbackBackClick());
        mWebView.success(returnData);

        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                customOnBackPress();
            }
        }, 500);
    }

    private void negativeClick() {
    }

    @Override
    public void customSettingsClick() {
        // Sent unconditionally: the settings callback needs no per-URL registration.
        JSONObject returnData = new JSONObject();
        returnData.put("callback", jsCallBack.getJsCallbackSettingClick());
        mWebView.success(returnData);
    }

    // 将FrameLayout包装成一个View对象
    protected class DialogView {
        private View view;
        private TextView titleTV, messageTV;
        private TextView positiveTV, negativeTV;

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        public void setTitleTVText(String text) {
            titleTV = (TextView) view.findViewById(R.id.titleTV);
            titleTV.setText(text);
        }

        public void setMessageTVText(String text) {
            messageTV = (TextView) view.findViewById(R.id.messageTV);
            messageTV.setText(text);
        }

        public void setPositiveTVText(String text) {
            positiveTV = (TextView) view.findViewById(R.id.positiveTV);
            positiveTV.setText(text);
        }

        public void setNegativeTVText(String text) {
            negativeTV = (TextView) view.findViewById(R.id.negativeTV);
            negativeTV.setText(text);
        }
    }

    @SuppressLint("InflateParams")
    protected void initDialogView() {
        // When the layout has no dialogViewFL, dialogView stays without a view.
        FrameLayout dialogViewFL = (FrameLayout) findViewById(R.id.dialogViewFL);
        if (null != dialogViewFL) {
            dialogView.setView(dialogViewFL);
        }
    }

    protected void loadUrl(final String url) {
        // Only the first call records a FrontInfo with type 0. The load itself is posted with
        // runOnUiThread, so bridges may call this from other threads; on the UI thread it runs
        // immediately.
        if (isFirst) {
            FrontInfo info = new FrontInfo("", 0, url, "");
            Recorder.r(info);
            isFirst = false;
        }
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url);
            }
        });

    }

    @Override
    public void refreshFailingUrl() {
        // Runs on the UI thread. A blank engine URL just reloads. A file: scheme, such as the
        // bundled error page, loads failingUrl instead. Any other scheme reloads in place.
        // Example: after the error page is shown, getScheme() returns "file", so failingUrl is
        // loaded. A URL with no scheme gives null, which does not start with "file", so it
        // reloads.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.clearHistory();
                mWebView.removeAllViews();
                if (StringUtils.isBlank(mWebView.getUrl())) {
                    mWebView.reload();
                } else {
                    Uri uri = Uri.parse(mWebView.getUrl());
                    if (StringUtils.startsWith(uri.getScheme(), "file")) {
                        loadUrl(failingUrl);
                    } else {
                        mWebView.reload();
                    }
                }
            }
        });
    }

    //------------------离线存储--------------------//
    @Override
    public void diskcachePut(String key, String value) {
        // Disk values persist through the LocalCacheDbHelper singleton, keyed by the given key.
        LocalCacheDbHelper localCacheDbHelper = LocalCacheDbHelper.getInstance(this);
        localCacheDbHelper.updateDiskCache(key, value);
    }

    @Override
    public void diskcacheGet(String key, String jsCallback) {
        String value = "";
        LocalCacheDbHelper localCacheDbHelper = LocalCacheDbHelper.getInstance(this);
        DiskCache diskCache = localCacheDbHelper.getDiskCacheResource(key);
        // A missing key yields "", and the callback is still sent; memcacheGet instead sends
        // nothing for a missing value.
        if (diskCache != null) {
            value = diskCache.getCValue();
        }
        JSONObject returnData = new JSONObject();
        returnData.put("callback", jsCallback);
        returnData.put("params", value);
        mWebView.success(returnData);
    }

    /*同步获取diskcache*/
    @Override
    public String diskcacheDirectGet(String key) {
        // Synchronous version of diskcacheGet: returns "" for a missing key.
        String value = "";
        LocalCacheDbHelper localCacheDbHelper = LocalCacheDbHelper.getInstance(this);
        DiskCache diskCache = localCacheDbHelper.getDiskCacheResource(key);
        if (diskCache != null) {
            value = diskCache.getCValue();
        }
        return value;
    }


    /*同步获取memcache*/
    @Override
    @Deprecated
    public String memcacheDirectGet(String key) {
        String value = "";
        // A missing key makes get return null, and the resulting exception is swallowed, so the
        // result is "".
        try {
            value = WebViewMemcacheManager.getInstance().getMemcacheMap()
                    .get(key).getValue();
        } catch (Exception e) {
        }

        return value;
    }

    //------------------内存缓存--------------------//
    @Override
    public void memcachePut(String key, String value) {
        // The owning URL is read from the engine on the UI thread, with "1" used when the engine
        // has no URL; toString() of this activity ties the entry to this instance.
        Memcache memcache = new Memcache();
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String currentUrl = mWebView.getUrl();
                if (currentUrl != null) {
                    memcache.setUrl(currentUrl);
                } else {
                    memcache.setUrl("1");
                }
            }
        });
        //activity 和 memcache 做关联
        memcache.setWebActivityId(this.toString());
        memcache.setValue(value);
        WebViewMemcacheManager.getInstance().getMemcacheMap().put(key, memcache);
    }

    @Override
    public void memcacheGet(String key, String jsCallback) {
        String value = "";
        try {
            value = WebViewMemcacheManager.getInstance().getMemcacheMap()
                    .get(key).getValue();
        } catch (Exception e) {
        }

        // Nothing is sent when the value is missing or blank, so a page waiting on this callback
        // gets no reply in that case.
        if (StringUtils.isNotBlank(value)) {
            JSONObject returnData = new JSONObject();
            returnData.put("callback", jsCallback);
            returnData.put("params", value);

            this.getXEngine().success(returnData);
        }
    }

    @Override
    public void viewDidAppear() {
    }

    @Override
    public void historyBack(String goUrl) {
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Finds the first history entry whose URL equals goUrl and converts its index to
                // an offset from the current entry. Example: list [A, B, C] with current index 2
                // and goUrl A gives 0 - 2 = -2. With no match the offset stays -1, one step back.
                // A match ahead of the current entry gives a positive offset, which
                // historyBack(int) rejects.
                WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
                int length = mWebBackForwardList.getSize();//栈的长度
                int gogo = -1;
                for (int i = 0; i < length; i++) {
                    WebHistoryItem webHistoryItem = mWebBackForwardList.getItemAtIndex(i);
                    String mItemUrl = webHistoryItem.getUrl();

                    if (StringUtils.equals(mItemUrl, goUrl)) {
                        gogo = i - mWebBackForwardList.getCurrentIndex();
                        break;
                    }

                }
                historyBack(gogo);
            }
        });
    }

    @Override
    public void historyBack(int go) {
        // Only zero or negative offsets are accepted; forward navigation is logged and ignored.
        if (go > 0) {
            WidgetLogger.w(TAG, "historyBack go为整数数据异常不处理");
            return;
        }

        JsActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without back history the default back behaviour of the activity runs instead.
                if (mWebView.canGoBack()) {
                    // Order matters: stop callback for the page being left, title restore for the
                    // target, removal of the old page's listeners, the onDoingBack hook,
                    // navigation, then a delayed resume callback for the target.
                    String url = mWebView.getUrl();
                    //goBack执行前回调
                    if (htmlStopMap.containsKey(url)) {
                        JSONObject returnData = new JSONObject();
                        returnData.put("callback", jsCallBack.getJsCallbackHtmlOnStop());
                        mWebView.success(returnData);
                    }

                    //给上一个历史状态恢复title
                    WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
                    int currentIndex = mWebBackForwardList.getCurrentIndex();
                    // An offset past the start of history leaves url as the current page, so the
                    // title and resume lookups then use the current page. Example: index 1 with go
                    // -3 gives -2, and url is unchanged.
                    if (currentIndex + go >= 0) {
                        WebHistoryItem mWebHistoryItem = mWebBackForwardList.getItemAtIndex(currentIndex + go);
                        url = mWebHistoryItem.getUrl();
                    }

                    // The title is restored before navigation from what titleSetText recorded for
                    // the target URL.
                    WebText titleWebText = titleMap.get(url);
                    if (titleWebText != null) {
                        titleSetText(titleWebText.getText(), titleWebText.getTextColor(),
                                titleWebText.getTextSize());
                    }

                    //释放onPause等监听
                    removeHtmlEventListener(mWebView.getUrl());

                    //逻辑钩子，子类实现
                    onDoingBack();

                    //back
                    mWebView.goBackOrForward(go);

                    //goBack后延迟回调resume
                    if (htmlResumeMap.containsKey(url)) {
                        // Created on the UI thread inside runOnUiThread, so it posts to the main
                        // looper; the resume callback goes to the target URL 500 ms after
                        // navigation starts.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject returnData = new JSONObject();
                                returnData.put("callback", jsCallBack.getJsCallbackHtmlOnResume());
                                mWebView.success(returnData);

                            }
                        }, 500);

                    }
                } else {
                    superOnBackPressed();
                }
            }
        });
    }

    /**
     * 将onDoingBack入口开放，方便history回退的时候复原一些自身发生改变的状况
     */
    @HappDeprecated("参看backpress监听，已包含此种场景")
    public void onDoingBack() {
    }

    //------------------js监听事件--------------------//
    @Override
    public void nativeDoEventListener(String type) {
        // backPress steps back one entry directly, without the backPressMap dialog; settingPress
        // does nothing here.
        if (StringUtils.equals("backPress", type)) {
            historyBack(-1);
        } else if (StringUtils.equals("settingPress", type)) {
        }
    }

    @Override
    public void registNativeDoEventReceiver(final JSONObject jsonParamsObject) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stores the whole JSON under the current URL on the UI thread; a second
                // registration of the same type for that URL replaces the first, and unknown types
                // are ignored.
                String type = jsonParamsObject.getString("type");
                if (StringUtils.equals("backPress", type)) {
                    backPressMap.put(mWebView.getUrl(), jsonParamsObject);
                } else if (StringUtils.equals("htmlResume", type)) {
                    htmlResumeMap.put(mWebView.getUrl(), jsonParamsObject);
                } else if (StringUtils.equals("htmlStop", type)) {
                    htmlStopMap.put(mWebView.getUrl(), jsonParamsObject);
                } else if (StringUtils.equals("fileChoose", type)) {
                    htmlFileChooseMap.put(mWebView.getUrl(), jsonParamsObject);
                } else if (StringUtils.equals("cameraListener", type)) {
                    htmlCameraListenerMap.put(mWebView.getUrl(), jsonParamsObject);
                }

            }
        });
    }

    //------------------标题栏样式--------------------//
    @Override
    public void homeSetText(final String text, final String colorString, final int size) {
        // Title bar changes are posted with runOnUiThread because Android views may only be
        // touched on the UI thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWidgetActionBarView().setCustomHomeTitleDisplay(0);
                getWidgetActionBarView().setCustomHomeTitle(text);
            }
        });
    }

    @Override
    public void homeSetIcon(final int display) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWidgetActionBarView().setCustomHomeIconDisplay(display);
            }
        });
    }

    @Override
    public void homeSetLogo(final int display) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWidgetActionBarView().setCustomHomeLogoDisplay(display);
            }
        });
    }

    @Override
    public void setCustomSetting(final boolean show) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWidgetActionBarView().setCustomSetting(show);
            }
        });
    }

    @Override
    public void settingSetText(final String text, final String colorString, final int size) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWidgetActionBarView().setCustomSettingText(text, colorString, size);
            }
        });
    }

    @Override
    public void settingSetBG(String bg) {
        //需lowerCase，key统一lowerCase
        final Object resid = residMap.get(StringUtils.lowerCase(bg));
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resid != null) {
                    try {
                        getWidgetActionBarView().setCustomSettingBG(Integer.parseInt(resid.toString()));
                    } catch (Exception e) {
                        WidgetLogger.w(TAG, "settingSetBG的Resources id 不存在，所以设置setting背景图片不成功");
                    }

                } else {
                    getWidgetActionBarView().setCustomSettingBG(bg);
                }
            }
        });

    }

    @Override
    public void titleSetText(final String text, final String colorString, final int size) {
        final WebText webText = new WebText(text, colorString, size);

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Recorded under the current URL so historyBack can restore this title when
                // returning to the page.
                titleMap.put(mWebView.getUrl(), webText);


                getWidgetActionBarView().setCustomTitle(text);
                getWidgetActionBarView().setCustomTitleTextColor(colorString);
                getWidgetActionBarView().setCustomTitleTextFontsize(size);

            }
        });
    }

    @Override
    public void titleSetShow(final int visible) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWidgetActionBarView().setCustomTitleDisplay(visible);
            }
        });
    }

    public void zennotecBlockUI(final boolean isFullscreen) {
        // Reuses or rebuilds the dialog for the requested mode and shows it only if not already
        // showing, so repeated calls do not stack dialogs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ZennotecLoadingDialog zennotecLoadingDialog = getZennotecLoadingDialog(isFullscreen);
                if (!zennotecLoadingDialog.isShowing()) {
                    zennotecLoadingDialog.show();
                }
            }
        });
    }

    public void zennotecUnblockUI() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Called without arguments, so the current dialog is dismissed whatever its mode;
                // if none existed, one is created first.
                ZennotecLoadingDialog zennotecLoadingDialog = getZennotecLoadingDialog();
                if (zennotecLoadingDialog != null) {
                    zennotecLoadingDialog.dismiss();
                }
            }
        });
    }

    public void finishAllActivity() {
        // ActivityStackManager.finishContainer runs before this activity's own finish, which also
        // pops it from the stack.
        ActivityStackManager.finishContainer(this);
        finish();
    }

    /**
     * With no argument, the existing dialog is kept or an engine-bound one is created. When the
     * first argument differs from isFullscreen(), the old dialog is dismissed and rebuilt: true
     * uses the activity-only constructor, false binds to the engine. Example: engine-bound dialog
     * held, call with true, then the dialog is dismissed and replaced by
     * ZennotecLoadingDialog(this). Only the first argument is read.
     */
    public ZennotecLoadingDialog getZennotecLoadingDialog(boolean... fullscreen) {
        if (null == zennotecLoadingDialog) {
            zennotecLoadingDialog = new ZennotecLoadingDialog(this, getXEngine());
        }
        if (fullscreen.length > 0
                && zennotecLoadingDialog.isFullscreen() != fullscreen[0]
                ) {
            zennotecLoadingDialog.dismiss();
            if (fullscreen[0]) {
                zennotecLoadingDialog = new ZennotecLoadingDialog(this);
            } else {
                zennotecLoadingDialog = new ZennotecLoadingDialog(this, getXEngine());
            }
        }
        return zennotecLoadingDialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ERROR_ACTIVITY_REQUSET_CODE:
                if (resultCode == RESULT_OK) {
                    refreshFailingUrl();
                } else {
                    this.finish();
                }
                // Both branches still pass the result on to super.
                super.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }


    @Override
    public Map<String, Object> getFileChooseMap() {
        // The live maps are returned, not copies, so changes made by callers alter the lookups in
        // this class.
        return htmlFileChooseMap;
    }

    public Map<String, Object> getHtmlStopMap() {
        return htmlStopMap;
    }

    public Map<String, WebText> getTitleMap() {
        return titleMap;
    }

    //------------------js事件清除方法--------------------//
    public void removeHtmlEventListener(String url) {
        // Tells the page to drop five listener types for the URL, then removes the native
        // backPress, htmlResume, htmlStop and fileChoose entries; cameraListener and title entries
        // for the URL stay.
        jsCallBack.getJsCallbackHtmlRemoveEventLisenter("backPress", url);
        jsCallBack.getJsCallbackHtmlRemoveEventLisenter("settingPress", url);
        jsCallBack.getJsCallbackHtmlRemoveEventLisenter("htmlResume", url);
        jsCallBack.getJsCallbackHtmlRemoveEventLisenter("htmlStop", url);
        jsCallBack.getJsCallbackHtmlRemoveEventLisenter("fileChoose", url);

        backPressMap.remove(url);
        htmlResumeMap.remove(url);
        htmlStopMap.remove(url);
        htmlFileChooseMap.remove(url);
    }


    //-----------------get set-------------------//

    @Override
    public XWebViewClient getxWebViewClient() {
        return xWebViewClient;
    }

    public void setxWebViewClient(XWebViewClient xWebViewClient) {
        this.xWebViewClient = xWebViewClient;
    }

    @Override
    public XWebChromeClient getxWebChromeClient() {
        return xWebChromeClient;
    }

    public void setxWebChromeClient(XWebChromeClient xWebChromeClient) {
        this.xWebChromeClient = xWebChromeClient;
    }

    @Override
    public JsCallBack getJsCallBack() {
        return jsCallBack;
    }

    /**
     * Subclasses must implement this; nothing in this class calls it.
     */
    public abstract void forceUpdate(String data);

    @Override
    public void setFailingUrl(String failingUrl) {
        this.failingUrl = failingUrl;
    }


    @Override
    public void publishDownloading(DownloadModel downloadModel) {
        // Progress payload: the subscriber's jsParams must parse as a JSON object, and speed, byte
        // counts and target path are added; status is always 5 here, while publishDownloadStatus
        // passes the caller's value.
        DownloadSubscriber downloadSubscriber = downloadModel.getDownloadSubscriber();
        String jsCallback = downloadSubscriber.getJsCallback();
        String jsParams = downloadSubscriber.getJsParams();
        JSONObject jsonObject = JSONObject.parseObject(jsParams);
        jsonObject.put("speed", downloadModel.getResponseHandler().getInternetSpeed());
        jsonObject.put("downloadSize", downloadModel.getResponseHandler().getBytesWritten());
        jsonObject.put("totalSize", downloadModel.getResponseHandler().getTotalSize());
        jsonObject.put("status", 5);
        jsonObject.put("targetPath", downloadModel.getTargetPath());
        mWebView.execJavascript(true, jsCallback, null, jsonObject.toJSONString());
    }

    @Override
    public void publishDownloadStatus(DownloadModel downloadModel, int status) {
        DownloadSubscriber downloadSubscriber = downloadModel.getDownloadSubscriber();
        String jsCallback = downloadSubscriber.getJsCallback();
        String jsParams = downloadSubscriber.getJsParams();

        JSONObject jsonObject = JSONObject.parseObject(jsParams);

        jsonObject.put("speed", downloadModel.getResponseHandler().getInternetSpeed());
        jsonObject.put("downloadSize", downloadModel.getResponseHandler().getBytesWritten());
        jsonObject.put("totalSize", downloadModel.getResponseHandler().getTotalSize());
        jsonObject.put("status", status);
        jsonObject.put("targetPath", downloadModel.getTargetPath());


        mWebView.execJavascript(true, jsCallback, null, jsonObject.toJSONString());
    }

    @Override
    public void publishUploadingByTaskId(String taskId) {
        // Each call invokes uploadNext, and the file it returns supplies uploadParams.
        // uploadedSize adds the task's completed bytes to those written in the current transfer.
        // Example: 300 done plus 200 written gives 500.
        UploadTaskModel uploadTaskModel = UploadManagerUtils.getUploadTaskModelByTaskId(taskId);
        UploadTask uploadTask = uploadTaskModel.getUploadTask();
        UploadFile uploadFile = uploadTaskModel.uploadNext();
        String jsCallback = uploadTask.getJsCallback();
        String jsParams = uploadTask.getJsParams();
        JSONObject jsonObject = JSONObject.parseObject(jsParams);

        jsonObject.put("taskId", taskId);
        jsonObject.put("type", "task");
        jsonObject.put("speed", uploadTaskModel.getResponseHandler().getInternetSpeed());
        jsonObject.put("uploadedSize", uploadTask.getUploaded() + uploadTaskModel.getResponseHandler().getBytesWritten());
        jsonObject.put("totalSize", uploadTask.getTotal());
        jsonObject.put("status", 5);
        jsonObject.put("uploadParams", uploadFile.getUploadParams());
        mWebView.execJavascript(true, jsCallback, null, jsonObject.toJSONString());
    }

    @Override
    public void publishFileStatusByTaskId(String taskId, int status) {
        // Per-file report: sizes come from the current transfer and the file rather than the whole
        // task, and the file's response is included.
        UploadTaskModel uploadTaskModel = UploadManagerUtils.getUploadTaskModelByTaskId(taskId);
        UploadTask uploadTask = uploadTaskModel.getUploadTask();
        UploadFile uploadFile = uploadTaskModel.uploadNext();
        String jsCallback = uploadTask.getJsCallback();
        String jsParams = uploadTask.getJsParams();
        JSONObject jsonObject = JSONObject.parseObject(jsParams);

        jsonObject.put("taskId", taskId);
        jsonObject.put("type", "file");
        jsonObject.put("speed", uploadTaskModel.getResponseHandler().getInternetSpeed());
        jsonObject.put("uploadedSize", uploadTaskModel.getResponseHandler().getBytesWritten());
        jsonObject.put("totalSize", uploadFile.getFileSize());
        jsonObject.put("status", status);
        jsonObject.put("uploadParams", uploadFile.getUploadParams());
        jsonObject.put("response", uploadFile.getResponse());

        mWebView.execJavascript(true, jsCallback, null, jsonObject.toJSONString());
    }

    @Override
    public void publishTaskStatusByTaskId(String taskId, int status) {
        // Task-level report: uploadNext is still called, but the task's own uploadParams and total
        // are sent.
        UploadTaskModel uploadTaskModel = UploadManagerUtils.getUploadTaskModelByTaskId(taskId);
        UploadTask uploadTask = uploadTaskModel.getUploadTask();
        uploadTaskModel.uploadNext();
        String jsCallback = uploadTask.getJsCallback();
        String jsParams = uploadTask.getJsParams();
        JSONObject jsonObject = JSONObject.parseObject(jsParams);

        jsonObject.put("taskId", taskId);
        jsonObject.put("uploadParams", uploadTask.getUploadParams());
        jsonObject.put("type", "task");
        jsonObject.put("totalSize", uploadTask.getTotal());
        jsonObject.put("status", status);
        mWebView.execJavascript(true, jsCallback, null, jsonObject.toJSONString());
    }

    @Override
    public void openCamera() {
        // Forwards to the first UIBridge found in bridges; when none is registered the call does
        // nothing. The chooser methods below follow the same rule.
        for (XBridge bridge : bridges.values()) {
            if (bridge instanceof UIBridge) {
                ((UIBridge) bridge).openCamera(UIBridge.REQ_CAMERA);
                break;
            }
        }

    }

    @Override
    public void fileChooserPicture() {
        for (XBridge bridge : bridges.values()) {
            if (bridge instanceof UIBridge) {
                ((UIBridge) bridge).fileChooserPicture();
                break;
            }
        }
    }

    @Override
    public void choseFile() {
        for (XBridge bridge : bridges.values()) {
            if (bridge instanceof UIBridge) {
                ((UIBridge) bridge).chooseFile(UIBridge.REQ_FILE);
                break;
            }
        }
    }

    @Override
    public void chooseImageForCrop() {
        for (XBridge bridge : bridges.values()) {
            if (bridge instanceof UIBridge) {
                ((UIBridge) bridge).chooseImageForCrop();
                break;
            }
        }
    }

    @Override
    public void fileChooserFile() {
        for (XBridge bridge : bridges.values()) {
            if (bridge instanceof UIBridge) {
                ((UIBridge) bridge).fileChooserFile();
                break;
            }
        }
    }

    @Override
    public void fileChooserCancel() {
        for (XBridge bridge : bridges.values()) {
            if (bridge instanceof UIBridge) {
                ((UIBridge) bridge).fileChooserCancel();
                break;
            }
        }
    }

    @Override
    public Activity getCurrentActivity() {
        return this;
    }

    @Override
    public void enterVideoFullScreen(View mCustomView) {
        // The custom view is shown above other content in mFrameLayout with landscape forced;
        // exitVideoFullScreen reverses this and forces portrait rather than the previous
        // orientation.
        if (mFrameLayout != null) {
            mFrameLayout.addView(mCustomView);
            mFrameLayout.setVisibility(View.VISIBLE);
            mFrameLayout.bringToFront();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void exitVideoFullScreen(View mCustomView) {
        if (mFrameLayout != null) {
            mFrameLayout.setVisibility(View.GONE);
            mFrameLayout.removeView(mCustomView);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // 在configchanges中声明以下信息，可以保证在横竖屏切换时不会重新加载Activity，或者是不执行销毁原Activity
        super.onConfigurationChanged(config);
        // Landscape hides the status bar through FLAG_FULLSCREEN and portrait restores it; other
        // orientation values change nothing.
        switch (config.orientation) {
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                // 显示状态栏和系统栏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE://横屏
                // 隐藏状态栏和系统栏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }
}
