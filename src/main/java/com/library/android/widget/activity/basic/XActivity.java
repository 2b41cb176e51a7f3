/*
 * Base activity that subclasses extend to get enter and exit transitions, window helpers (status
 * bar, keep-screen-on, transparent system bars), a custom navigation bar, disk cache helpers and a
 * place to hold an XEngine and a map of XBridge objects. The navigation bar is built by
 * initNavigationBar, which inflates a layout into the navigationBarFL container and hands it to
 * the inner WidgetActionBarView. Its clicks route back through widgetActionBarCustomViewClick to
 * the back, settings and close actions. The expected order is: the subclass sets a content view
 * containing navigationBarFL, calls initNavigationBar, then uses the bar setters. setXEngine is
 * what triggers afterView, and activity results go to the registered bridges before the default
 * handling.
 */
package com.library.android.widget.activity.basic;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.android.widget.R;
import com.library.android.widget.bridge.basic.XBridge;
import com.library.android.widget.cache.WidgetSharedPreferences;
import com.library.android.widget.engine.basic.XEngine;
import com.library.android.widget.utils.basic.WidgetImageUtils;
import com.library.android.widget.utils.log.WidgetLogger;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/** 
 * XActivity基类
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public abstract class XActivity extends AppCompatActivity implements WidgetActivityListener {

    public static final String INTENT_EXTRA_KEY_ISSTATUSBARSHOW = "isstatusbarshow";

    /**
     * Compared with the scheme of the URI passed to setCustomSettingBG(String).
     */
    public static final String SCHEMA_DRAWABLE_INNER_FILE = "file";

    /**
     * 标记当前是否显示状态栏
     */
    public boolean isStatusBarShow;

    // 主线程的looper变量
    private final Looper mMainThread = Looper.myLooper();

    /**
     * Set by initNavigationBar and stays null when the current layout has no view with the id
     * navigationBarFL.
     */
    private FrameLayout navigationBarFL;

    /**
     * Stored by setXEngine and returned unchanged by getXEngine.
     */
    private XEngine xEngine;

    /**
     * Consulted by onActivityResult; a bridge that reports it handled a result stops the default
     * handling.
     */
    protected Map<String, XBridge> bridges = new HashMap<String, XBridge>();
    
    /**
     * 显示动画效果
     */
    public static final int ANIMATION_NOT_AT_ALL   = 0;
    /**
     * Values 0 to 2 are handled by onCreate and values 3 and 4 by finish; any other value produces
     * no transition override.
     */
    public static final int ANIMATION_RIGHT_TO_LEFT= 1;
    public static final int ANIMATION_DOWN_TO_UP   = 2;
    public static final int ANIMATION_LEFT_TO_RIGHT= 3;
    public static final int ANIMATION_UP_TO_DOWN   = 4;
    
    /**
     * 设置 显示动画
     */
    public int animation = ANIMATION_RIGHT_TO_LEFT;

    /**
     * 设置、获取 WidgetActionBarView
     */
    private WidgetActionBarView widgetActionBarView = new WidgetActionBarView();

    /**
     * Used as the log tag when setCustomSettingBG rejects a URI.
     */
    protected String TAG = "XActivity";

    // /////////////////////////////////////////////////////////////
    //
    // 配置引擎 + 初始化引擎
    //
    // /////////////////////////////////////////////////////////////

    /**
     * Widget Activity 初始化回调，默认空实现，供子类重写
     * 
     * @param localStorage
     *            附加参数，子类有用到
     */
    protected void onHappCreate(boolean localStorage) {
    }

    /**
     * View初始化后，子类值初始化
     */
    public abstract void afterView();

    /**
     * 设置引擎，并调用{@link #afterView()}
     */
    public void setXEngine(XEngine xEngine) {
        // Stored before afterView runs so the subclass can reach the engine through getXEngine
        // inside afterView. afterView runs again on every call, so calling this twice runs
        // subclass initialisation twice.
        this.xEngine = xEngine;

        afterView();
    }

    /**
     * 获取引擎
     */
    public XEngine getXEngine() {
        return this.xEngine;
    }

    // /////////////////////////////////////////////////////////////
    //
    // 生命周期管理
    //
    // /////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // overridePendingTransition is called right after super.onCreate, as the new activity
        // starts, so its pair replaces the default open animation. With the default value 1, the
        // activity slides in from the right.
        switch(animation){
            case ANIMATION_NOT_AT_ALL:    break;
            case ANIMATION_RIGHT_TO_LEFT: overridePendingTransition(R.anim.widget_push_left_in, R.anim.widget_push_left_out); 
            break;
            case ANIMATION_DOWN_TO_UP:    overridePendingTransition(R.anim.widget_push_up_in, R.anim.widget_push_up_out); break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void finish() {
        super.finish();
        
        // Set right after finish, while the exit is still to come. The field is overwritten before
        // the switch, so the exit transition is always the right-in/right-out pair, whatever value
        // was set earlier.
        animation = ANIMATION_LEFT_TO_RIGHT;
        
        switch(animation){
            case ANIMATION_LEFT_TO_RIGHT: overridePendingTransition(R.anim.widget_push_right_in, R.anim.widget_push_right_out); break;
            case ANIMATION_UP_TO_DOWN:    overridePendingTransition(R.anim.widget_push_down_in, R.anim.widget_push_down_out); break;
        }
    }

    /**
     * 更改android的物理返回按键默认处理方式设置<br>
     * {@link #basicBackKeyPressed()}方法必须返回true，才会被拦截<br>
     */
    @Override
    public void onBackPressed() {
        // The default basicBackKeyPressed returns false, so the normal back behaviour (finishing
        // the activity) runs unless a subclass returns true.
        if (!basicBackKeyPressed()) {// 物理按键返回键点击时调用的方法
            super.onBackPressed();
        }
    }

    /**
     * 是否拦截标题栏Home返回键，默认返回false
     * 
     * @return true拦截，false不拦截
     */
    public boolean basicCustomHomeBack() {
        return false;
    }

    /**
     * 重写当前Activity的android物理返回键时恢复默认的
     * 
     * @return true拦截，false不拦截
     */
    protected boolean basicBackKeyPressed() {
        return false;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The menu key is reported as consumed, so the framework never acts on it here.
            case KeyEvent.KEYCODE_MENU:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 硬盘缓存中存入键值对数据
     * 
     * @param key
     *            保存的KEY
     * @param value
     *            保存的json字符串
     */
    public void diskcachePut(String key, String value) {
        // Writes through WidgetSharedPreferences.getOtherInstance(), so the value survives
        // restarts as a stored string.
        WidgetSharedPreferences.getOtherInstance().setString(key, value);
    }

    /**
     * 内存缓存中存入键值对数据（已废弃，空实现）
     * 
     * @param key
     *            保存的KEY
     * @param value
     *            保存的json字符串
     */
    @Deprecated
    public void memcachePut(String key, String value) {
    }

    /**
     * 硬盘缓存中获取指定键的数据
     * 
     * @param key
     *            取得的KEY
     * @param callback
     *            json字符串的回调函数
     */
    public void diskcacheGet(String key, String callback) {
        WidgetSharedPreferences.getOtherInstance().getString(key, "{}");
    }

    /**
     * 内存缓存中获取指定键的数据（已废弃，空实现）
     * 
     * @param key
     *            取得的KEY
     * @param callback
     *            json字符串的回调函数
     */
    @Deprecated
    public void memcacheGet(String key, String callback) {
    }

    /**
     * 硬盘缓存中直接获取指定键的数据，当前总是返回null
     * 
     * @param key
     *            取得的KEY
     */
    public String diskcacheDirectGet(String key) {
        return null;
    }

    /**
     * 内存缓存中直接获取指定键的数据（已废弃，总是返回null）
     * 
     * @param key
     *            取得的KEY
     */
    @Deprecated
    public String memcacheDirectGet(String key) {
        return null;
    }

    /**
     * 保持屏幕常亮<br>
     * android:keepScreenOn="true"<br>
     */
    public void setKeepScreen(boolean keepScreen) {
        if (keepScreen) {
            // FLAG_KEEP_SCREEN_ON only has an effect while this window is visible; it is cleared
            // again with false.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 设置是否显示通知栏（状态栏）<br>
     * visibility
     * 
     * @param isShow
     *            是否显示
     */
    public void setStatusBarDisplay(boolean isShow) {
        if (isShow) {
            // Showing clears FLAG_FULLSCREEN on a copy of the attributes and writes it back, then
            // clears FLAG_LAYOUT_NO_LIMITS. Hiding sets the same two flags, so the two branches
            // undo each other.
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    // /////////////////////////////////////////////////////////////
    //
    // WidgetActionBar 相关定义
    //
    // /////////////////////////////////////////////////////////////

    /**
     * 自定义标题布局的点击事件回调
     * 
     * @param v
     *            点击的元素
     * @return 总是返回true
     */
    public boolean widgetActionBarCustomViewClick(View v) {
        // Routes by view id, so the same handler serves the back area, the settings area and the
        // close area. Any other id does nothing, and true is returned in every case.
        int w_id = v.getId();
        if (w_id == R.id.customBack) {
            customBackClick();
        } else if (w_id == R.id.customSettingsLL) {
            customSettingsClick();
        } else if (w_id == R.id.customCloseFL) {
            finish();
        }
        return true;
    }
    
    /**
     * 初始化自定义标题栏
     */
    @SuppressLint("InflateParams")
    protected void initNavigationBar (){
        // The container must already be part of the content view, so this must run after
        // setContentView.
        navigationBarFL = (FrameLayout) findViewById(R.id.navigationBarFL);
        if(navigationBarFL != null){
            LayoutInflater li = LayoutInflater.from(this);
            // Inflated without a parent, which is why the InflateParams lint warning is
            // suppressed; addView then attaches it with the container's default layout parameters.
            View view = li.inflate(R.layout.widget_action_bar_custom_view, null);
            // setView also attaches the back, settings and close click listeners, so the inflated
            // layout must contain those ids.
            widgetActionBarView.setView(view);
            widgetActionBarView.setCustomSpinnerDisplay(View.GONE);
            navigationBarFL.addView(widgetActionBarView.getView());
        }
    }
    
    /**
     * 更新标题栏状态
     * @param displayCHomeTitle     标题栏中左侧显示状态，如：View.VISIBLE , View.INVISIBLE , View.GONE
     * @param title                 标题栏中间的标题
     */
    public void setWidgetActionBar(int displayCHomeTitle, String title){
        // Overload without an icon argument: the back icon keeps its current visibility, and the
        // logo is always hidden.
        getWidgetActionBarView().setCustomTitle(title);
        getWidgetActionBarView().setCustomHomeTitleDisplay(displayCHomeTitle);
        getWidgetActionBarView().setCustomHomeLogoDisplay(View.GONE);
    }
    
    /**
     * 更新标题栏状态
     * @param displayCHomeTitle     标题栏中左侧显示状态，如：View.VISIBLE , View.INVISIBLE , View.GONE
     * @param displayCHomeIcon      标题栏中命左侧返回图标显示状态，如：View.VISIBLE , View.INVISIBLE , View.GONE
     * @param title                 标题栏中间的标题
     */
    public void setWidgetActionBar(int displayCHomeTitle, int displayCHomeIcon, String title){
        // Same as the three-call overload, but it also sets the back icon visibility; the logo is
        // still forced to GONE.
        getWidgetActionBarView().setCustomTitle(title);
        getWidgetActionBarView().setCustomHomeTitleDisplay(displayCHomeTitle);
        getWidgetActionBarView().setCustomHomeIconDisplay(displayCHomeIcon);
        getWidgetActionBarView().setCustomHomeLogoDisplay(View.GONE);
    }

    public WidgetActionBarView getWidgetActionBarView() {
        return widgetActionBarView;
    }

    private void setWidgetActionBarView(WidgetActionBarView widgetActionBarView) {
        this.widgetActionBarView = widgetActionBarView;
    }

    /**
     * Inner (non-static) class, so its click listeners can call the enclosing activity's
     * widgetActionBarCustomViewClick and finish directly. Each setter looks its child up by id in
     * the held view on every call, rather than caching it.
     */
    public class WidgetActionBarView {

        private View view;

        public View getView() {
            return view;
        }

        public void setView(View view) {
            // The view must be stored before the listener setters run, because each of them reads
            // this field.
            this.view = view;
            setCustomHomeClick();
            setCustomSettingClick();
            setCustomCloseClick();
        }

        public void setCustomHomeTitle(String text) {
            TextView v_customBackText = (TextView) view.findViewById(R.id.customBackText);
            v_customBackText.setText(text);
        }

        public void setCustomHomeIcon(int iconResId) {
            ImageView v_customBackIcon = (ImageView) view.findViewById(R.id.customBackIcon);
            v_customBackIcon.setImageResource(iconResId);
        }

        public void setCustomHomeLogo(int imageResId) {
            ImageView v_customBackLogo = (ImageView) view.findViewById(R.id.customBackLogo);
            v_customBackLogo.setImageResource(imageResId);
        }

        public void setCustomHomeLogo(Drawable logo) {
            ImageView v_customBackLogo = (ImageView) view.findViewById(R.id.customBackLogo);
            v_customBackLogo.setImageDrawable(logo);
        }

        public void setCustomHomeLogo(Bitmap logo) {
            ImageView v_customBackLogo = (ImageView) view.findViewById(R.id.customBackLogo);
            v_customBackLogo.setImageBitmap(logo);
        }

        public void setCustomHomeTitleDisplay(int display) {
            view.findViewById(R.id.customBackText).setVisibility(display);
        }

        public void setCustomHomeIconDisplay(int display) {
            view.findViewById(R.id.customBackIcon).setVisibility(display);
        }

        public void setCustomHomeLogoDisplay(int display) {
            view.findViewById(R.id.customBackLogo).setVisibility(display);
        }

        public void setCustomHomeDisplay(int display) {
            view.findViewById(R.id.customBack).setVisibility(display);
        }

        public void setCustomHomeClick() {
            view.findViewById(R.id.customBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the back view found by id; it is the same view that was clicked, so
                    // its id matches customBack in widgetActionBarCustomViewClick.
                    widgetActionBarCustomViewClick(view.findViewById(R.id.customBack));
                }
            });
        }
        
        public void setCustomCloseDisplay(int display) {
            view.findViewById(R.id.customCloseFL).setVisibility(display);
        }
        
        public void setCustomCloseClick() {
            view.findViewById(R.id.customCloseFL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    widgetActionBarCustomViewClick(view.findViewById(R.id.customCloseFL));
                }
            });
        }

        public void setCustomTitle(String text) {
            TextView v_sherlockCustomTitle = (TextView) view.findViewById(R.id.sherlockCustomTitle);
            v_sherlockCustomTitle.setText(text);
        }

        public void setCustomTitleTextColor(String color) {
            TextView v_sherlockCustomTitle = (TextView) view.findViewById(R.id.sherlockCustomTitle);
            Integer iColor;
            try {
                // Any parse failure falls back to white, for example "#ff0000" gives red but "abc"
                // gives Color.WHITE.
                iColor = Color.parseColor(color);
            } catch (Exception e) {
                iColor = Color.WHITE;
            }
            v_sherlockCustomTitle.setTextColor(iColor);
        }

        public void setCustomTitleTextFontsize(int fontsize) {
            TextView v_sherlockCustomTitle = (TextView) view.findViewById(R.id.sherlockCustomTitle);
            // The one-argument setTextSize uses scaled pixels, the same unit setCustomSettingText
            // sets explicitly.
            v_sherlockCustomTitle.setTextSize(fontsize);
        }

        public void setCustomTitleDisplay(int display) {
            view.findViewById(R.id.sherlockCustomTitle).setVisibility(display);
        }

        public void setCustomSpinner(BaseAdapter adapter, int tabIndex, AdapterView.OnItemSelectedListener listener) {
        }

        public void setCustomSpinnerDisplay(int display) {
        }

        public void setCustomSetting(boolean isDisplay) {
            // Hides the loading indicator first, so the settings area and the loading animation
            // are not shown together.
            stopLoadingIV();
            view.findViewById(R.id.customSettingsLL).setVisibility(isDisplay ? View.VISIBLE : View.GONE);
        }

        public void setCustomSettingText(String text) {
            // Defaults to white text; the next overload defaults to 16sp.
            setCustomSettingText(text, "#ffffff");
        }

        public void setCustomSettingText(String text, String color) {
            setCustomSettingText(text, color, 16);
        }

        public void setCustomSettingText(String text, String color, int fontSize) {
            stopLoadingIV();
            // A blank text leaves the settings container's visibility as it was, while the text
            // view below is still shown.
            if(StringUtils.isNotBlank(text)){
                view.findViewById(R.id.customSettingsLL).setVisibility(View.VISIBLE);
            }

            TextView v_customSettingsTV = (TextView) view.findViewById(R.id.customSettingsTV);
            v_customSettingsTV.setText(text);
            // Unlike setCustomTitleTextColor, parse errors here are not caught, so an invalid
            // colour string throws.
            v_customSettingsTV.setTextColor(Color.parseColor(color));
            v_customSettingsTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            v_customSettingsTV.setVisibility(View.VISIBLE);

            // Text and icon are alternatives: showing the text hides the icon, and the BG setters
            // do the reverse.
            view.findViewById(R.id.customSettingsIV).setVisibility(View.GONE);
        }

        public void setCustomSettingBG(int iconResId) {
            stopLoadingIV();
            ImageView v_customSettingsIV = (ImageView) view.findViewById(R.id.customSettingsIV);
            // Applied as the background, not the image source, and the container's visibility is
            // not changed here.
            v_customSettingsIV.setBackgroundResource(iconResId);
            v_customSettingsIV.setVisibility(View.VISIBLE);

            view.findViewById(R.id.customSettingsTV).setVisibility(View.GONE);
        }

        public void setCustomSettingBG(String iconUrl) {
            stopLoadingIV();
            
            view.findViewById(R.id.customSettingsTV).setVisibility(View.GONE);
            ImageView v_customSettingsIV = (ImageView) view.findViewById(R.id.customSettingsIV);
            v_customSettingsIV.setVisibility(View.VISIBLE);
            
            // The scheme decides how the icon is loaded. "http" as a prefix matches both http and
            // https URLs, which are loaded through WidgetImageUtils. A string with no scheme only
            // logs a warning and leaves the image view visible with whatever it showed before.
            Uri iconUri = Uri.parse(iconUrl);

            String schemeStr = iconUri.getScheme();
            if (StringUtils.isBlank(schemeStr)) {
                WidgetLogger.w(TAG, "settingSetBG的图片路径非法，所以设置setting背景图片不成功");
            } else {
                if(StringUtils.equals(SCHEMA_DRAWABLE_INNER_FILE, schemeStr)){
                } else if (StringUtils.startsWith(schemeStr, "http")) {
                    WidgetImageUtils.universalDisplayImageLoader(iconUrl, v_customSettingsIV);
                }
            }
        }

        public void startLoadingIV() {
            ImageView loadingIV = (ImageView) view.findViewById(R.id.loadingIV);
            loadingIV.setVisibility(View.VISIBLE);
            // The drawable must be an animation-list resource, otherwise the cast to
            // AnimationDrawable on the next line throws. start() is needed because an
            // AnimationDrawable does not play on its own.
            loadingIV.setImageResource(R.drawable.widget_anim_loading);  
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingIV.getDrawable();  
            animationDrawable.start();  
        }

        public void stopLoadingIV() {
            ImageView loadingIV = (ImageView) view.findViewById(R.id.loadingIV);
            // Only hides the view; the animation drawable is not stopped here.
            loadingIV.setVisibility(View.GONE);
        }

        public void setCustomSettingClick() {
            view.findViewById(R.id.customSettingsLL).setOnClickListener(new View.OnClickListener() {

                // The parameter name shadows the outer view field, so the clicked settings view
                // itself is passed on, and its id is customSettingsLL.
                public void onClick(View view) {
                    widgetActionBarCustomViewClick(view);
                }
            });
        }

    }

    /**
     * 实现沉浸式状态栏
     */
    protected void immersiveBar() {
        // requestFeature must run before the content view is set, so this method belongs before
        // setContentView in onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Below Lollipop only the title feature is removed; from Lollipop on, the layout extends
        // under transparent status and navigation bars.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for the window to paint the bar
            // colours set on the next two lines.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    public boolean checkRunOnUiThread() {
        // mMainThread is captured when the object is constructed. If that thread had no looper it
        // is null and this always returns true; otherwise it is true only on that same thread.
        return mMainThread == null || Looper.myLooper() == mMainThread;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 优先交给已注册的bridge处理，任一bridge处理后即返回
        for (XBridge xBridge : bridges.values()) {
            // HashMap gives no fixed iteration order, so when several bridges could handle the
            // same request code, which one wins is not defined. super is skipped once any bridge
            // returns true.
            if (xBridge.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
