/*
 * Drives the date plug from end to end. The test plays the host: it builds RemoteDateService from
 * the recorded start, binds it by hand and hands its binder to every connection the app opened. It
 * then checks five things: HostApp refuses setDate before the connection; it accepts a well-formed
 * date after it; getDate counts on from the set date; a near mission runs on time; and the count
 * stops once the service is destroyed.
 */
package com.zennotec.wj.wcnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alibaba.fastjson.JSONObject;
import com.library.android.ui.browser.bridge.UIJsBridge;
import com.library.android.widget.plug.retimer.RemoteDateManager;
import com.library.android.widget.plug.retimer.RemoteDateService;
import com.library.android.widget.utils.basic.WidgetDateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Job 12: setDate then getDate through HostApp; RetimerPlugOutlet started and bound RemoteDateService. */
public class DateTest extends AppTestBase {

    @Test
    public void getDateReturnsSetDateCountingOn() throws Exception {
        // 13:06:07 at a zone offset of 8 hours is 05:06:07 UTC
        assertEquals(1614834367000L, WidgetDateUtils.getDateFromStr("2021-03-04 13:06:07", "yyyy-MM-dd HH:mm:ss", 8).getTime());

        // the host's part of the start; the bind the app start asked for connects further down
        Intent intent = startedService(RemoteDateService.class);
        ServiceController<RemoteDateService> service = Robolectric.buildService(RemoteDateService.class, intent).create();
        service.startCommand(0, 1);
        // The binder is kept so it can be handed to the app's connections and later read as a
        // counter.
        IBinder binder = service.get().onBind(intent);

        try {
            HappActivityOffScreen1 activity = startMain(START_URL);
            UIJsBridge hostApp = bridge(activity, "HostApp");
            // before the service connects: the device clock, and a date to set is refused
            hostApp.getDate("onDate");
            assertTrue(String.valueOf(lastJs(activity)), String.valueOf(lastJs(activity)).startsWith("onDate({"));
            // param is itself a JSON string, so the date sits behind a second level of escaping.
            hostApp.setDate("{\"jsCallback\":\"onSet\",\"param\":\"{\\\"date\\\":\\\"2021-03-04 05:06:07\\\"}\"}");
            assertEquals("onSet(false)", lastJs(activity));
            // Robolectric does not connect bindings itself; calling onServiceConnected with the
            // kept binder is what lets setDate succeed below.
            for (ServiceConnection connection : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
                connection.onServiceConnected(intent.getComponent(), binder);
            }

            hostApp.setDate("{\"jsCallback\":\"onSet\",\"param\":\"{\\\"date\\\":\\\"2021-03-04 05:06:07\\\"}\"}");
            assertEquals("onSet(true)", lastJs(activity));
            hostApp.setDate("{\"jsCallback\":\"onSet\",\"param\":\"{\\\"date\\\":\\\"04/03/2021\\\"}\"}");
            assertEquals("onSet(false)", lastJs(activity));

            // the service counts seconds from the set date: wait (up to 10 s) for the first one
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // set and the dates read back go through the same format and default time zone, so the
            // zone cancels out in the difference.
            long set = format.parse("2021-03-04 05:06:07").getTime();
            long elapsed = 0;
            // Polls every 100 ms until a read is at least 1000 ms past the set date, or until 100
            // polls have passed. For example, a read of 05:06:09 gives elapsed 2000 and ends the
            // loop; the upper bound of 11000 covers about 10 s of polling plus slack.
            for (int i = 0; i < 100 && elapsed < 1000; i++) {
                Thread.sleep(100);
                hostApp.getDate("onDate");
                Matcher js = Pattern.compile("onDate\\((.*),true\\)").matcher(lastJs(activity));
                assertTrue(lastJs(activity), js.matches());
                elapsed = format.parse(JSONObject.parseObject(js.group(1)).getString("date")).getTime() - set;
            }
            assertTrue("elapsed " + elapsed, elapsed >= 1000 && elapsed <= 11000);

            // a near mission put ahead of a far one runs on time
            boolean[] ran = new boolean[1];
            // The far mission is added first; the near one must not wait behind it, and the loop
            // below gives it about 5 s.
            RemoteDateManager.getInstance().addMission(() -> { }, 90000);
            RemoteDateManager.getInstance().addMission(() -> ran[0] = true, 2000);
            for (int i = 0; i < 50 && !ran[0]; i++) {
                Thread.sleep(100);
                idle();
            }
            assertTrue(ran[0]);
        } finally {
            service.destroy();
        }
        // the destroyed service counts no more
        RemoteDateService.RemoteDateBinder counter = (RemoteDateService.RemoteDateBinder) binder;
        // Two reads taken 1.5 s apart must match, so no tick runs after destroy.
        int count = counter.getCurrentCount();
        Thread.sleep(1500);
        assertEquals(count, counter.getCurrentCount());
    }
}
