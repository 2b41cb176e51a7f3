package com.zennotec.wj.wcnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alibaba.fastjson.JSONObject;
import com.library.android.ui.browser.bridge.UIJsBridge;
import com.library.android.widget.plug.retimer.RemoteDateService;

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
        // the host's part of the start and the bind the app start asked for
        Intent intent = startedService(RemoteDateService.class);
        ServiceController<RemoteDateService> service = Robolectric.buildService(RemoteDateService.class, intent).create();
        service.startCommand(0, 1);
        IBinder binder = service.get().onBind(intent);
        for (ServiceConnection connection : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
            connection.onServiceConnected(intent.getComponent(), binder);
        }

        try {
            HappActivityOffScreen1 activity = startMain(START_URL);
            UIJsBridge hostApp = bridge(activity, "HostApp");
            hostApp.setDate("{\"jsCallback\":\"onSet\",\"param\":\"{\\\"date\\\":\\\"2021-03-04 05:06:07\\\"}\"}");
            assertEquals("onSet(true)", lastJs(activity));
            hostApp.setDate("{\"jsCallback\":\"onSet\",\"param\":\"{\\\"date\\\":\\\"04/03/2021\\\"}\"}");
            assertEquals("onSet(false)", lastJs(activity));

            // the service counts seconds from the set date: wait (up to 10 s) for the first one
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long set = format.parse("2021-03-04 05:06:07").getTime();
            long elapsed = 0;
            for (int i = 0; i < 100 && elapsed < 1000; i++) {
                Thread.sleep(100);
                hostApp.getDate("onDate");
                Matcher js = Pattern.compile("onDate\\((.*),true\\)").matcher(lastJs(activity));
                assertTrue(lastJs(activity), js.matches());
                elapsed = format.parse(JSONObject.parseObject(js.group(1)).getString("date")).getTime() - set;
            }
            assertTrue("elapsed " + elapsed, elapsed >= 1000 && elapsed <= 11000);
        } finally {
            service.destroy();
        }
    }
}
