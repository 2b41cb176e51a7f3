/*
 * Drives the UI library's floating icon and call notification inside Robolectric and checks what
 * reaches the window and notification managers. For the icon, the settings object is filled in and
 * then creates the view, which the shadow window manager records. Hand-made touch events then drag
 * and tap it, and the icon's layout params and the click listener's calls are checked. Finally
 * destory removes the window. For the notification, CallNotifications posts from a
 * NotificationBean, and the test reads the title and text back from the posted notification's
 * extras.
 */
package com.zennotec.wj.wcnr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.library.android.ui.R;
import com.library.android.ui.view.floating.FloatingImageView;
import com.library.android.ui.view.floating.FloatingImageViewSettings;
import com.library.android.ui.view.notifications.CallNotifications;
import com.library.android.ui.view.notifications.NotificationBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** Job 26: the ui library's floating icon and notification. */
public class LibraryViewsTest extends AppTestBase {

    /**
     * Sends one synthetic event straight to the view's dispatchTouchEvent, bypassing any input
     * pipeline. Down time and event time are both now, and meta state is 0. The event is recycled
     * only after dispatch returns, since the view handles it synchronously.
     */
    private static void touch(FloatingImageView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void floatingIconIsAddedDraggedAndTapped() {
        Application app = RuntimeEnvironment.getApplication();
        FloatingImageViewSettings settings = new FloatingImageViewSettings();
        settings.setAppContext(app);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        settings.setWmParams(params);
        settings.setGravity(FloatingImageViewSettings.GRAVITY_TOP_RIGHT_CORNER);
        // Must come after the context, params and gravity are set, because the assertions below
        // read values it wrote into these same params: width 100, and x at the full display width
        // for the top-right corner.
        settings.createView();

        // The shadow records every view added through the window service, so exactly one view
        // means createView added a single window.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, windows.getViews().size());
        FloatingImageView icon = (FloatingImageView) windows.getViews().get(0);
        assertEquals(100, params.width);
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, params.x);
        List<FloatingImageView> clicks = new ArrayList<>();
        // Registered after createView, so these checks rely on the listener reaching the view that
        // already exists.
        settings.setClickListener(clicks::add);

        // Drag: the finger goes down 10 px into the icon and moves to (200, 300). x follows the
        // finger less that offset: 200 - 10 = 190. y also subtracts a 25 sp status bar; with
        // scaledDensity 1 that is 300 - 10 - 25 = 265.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_MOVE, 200, 300);
        touch(icon, MotionEvent.ACTION_UP, 200, 300);
        WindowManager.LayoutParams moved = (WindowManager.LayoutParams) icon.getLayoutParams();
        float statusBar = 25 * app.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(190, moved.x);
        assertEquals((int) (300 - 10 - statusBar), moved.y);
        // A gesture that moved counts as a drag, not a tap.
        assertEquals(0, clicks.size());

        // Down and up at the same point with no move in between counts as a tap, so the listener
        // gets the icon once.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(1, clicks.size());

        settings.destory();
        assertEquals(0, windows.getViews().size());
    }

    @Test
    public void callNotificationIsPosted() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationBean bean = new NotificationBean();
        bean.setShowTitle("来电");
        bean.setShowText("张三 正在呼叫");
        // The lookup below uses notification id 0, so the call notification is expected under that
        // id.
        new CallNotifications(app, bean).showNotification(R.drawable.ui_icon_float_view);

        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("来电", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("张三 正在呼叫", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The same show text is expected in both the collapsed text and the big-text extra.
        assertEquals("张三 正在呼叫", posted.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }
}
