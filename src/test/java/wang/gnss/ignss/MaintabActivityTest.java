/*
 * Checks the tab screen after a login: its three tabs, the paged message list, the mine screen and
 * logout.
 */
package wang.gnss.ignss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static wang.gnss.ignss.TestSupport.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import wang.gnss.util.RequestConstant;
import wang.gnss.util.RequestUtil;

@RunWith(RobolectricTestRunner.class)
public class MaintabActivityTest {
    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @Test
    public void threeTabsWithTerminalsCurrent() throws Exception {
        // The terminals tab is the current one right after login.
        MaintabActivity tabs = next(login(), MaintabActivity.class);
        ShadowTabHost host = Shadow.extract(tabs.getTabHost());
        assertEquals("终端信息", host.getCurrentTabSpec().getTag());
        String[] titles = {"信息列表", "终端信息", "我的"};
        Class<?>[] screens = {infolistactivity.class, TerminalActivity.class, MyActivity.class};
        // Each tab's tag equals its indicator title, and its content intent names the expected
        // activity class.
        for (int i = 0; i < titles.length; i++) {
            ShadowTabHost.ShadowTabSpec spec = Shadow.extract(host.getSpecByTag(titles[i]));
            assertEquals(screens[i].getName(), spec.getContentAsIntent().getComponent().getClassName());
            assertEquals(titles[i], ((TextView) spec.getIndicatorAsView().findViewById(R.id.tvTitle)).getText().toString());
        }
    }

    @Test
    public void messagesNewestFirstPageByPage() throws Exception {
        infolistactivity info = tab("信息列表", infolistactivity.class);
        LoadMoreListView list = (LoadMoreListView) info.findViewById(R.id.infolist_list);
        ListAdapter adapter = list.getAdapter();
        // the first page at start, the second when it is shown
        waitFor(() -> adapter.getCount() == 20);
        // Messages come newest first, twenty per page, so item 0 is the 21st message and item 19
        // the 2nd.
        assertEquals("\n第21条消息：终端京A12345离开围栏\n2026-12-21 09:00:00\n", adapter.getItem(0));
        assertEquals("\n第2条消息：终端京A12345进入围栏\n2026-12-02 09:00:00\n", adapter.getItem(19));
        // Selecting the last row brings it into view, which makes LoadMoreListView ask for the
        // next page; that page holds the single remaining message.
        list.setSelection(19);
        waitFor(() -> adapter.getCount() == 21);
        assertEquals("\n第1条消息：终端京A12345离开围栏\n2026-12-01 09:00:00\n", adapter.getItem(20));
        // Selecting row 20 asks again, but the server has nothing more, so a toast appears and the
        // count stays 21.
        list.setSelection(20);
        waitForToast("无刷新数据！");
        assertEquals(21, adapter.getCount());
        // the worker that found nothing more has ended
        waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(infolistactivity.class.getName() + "$")));

        String url = RequestConstant.URL_gettuisong;
        // An unreachable URL for the push list makes a freshly built list screen show the
        // no-network toast; the URL is restored in finally.
        RequestConstant.URL_gettuisong = "http://127.0.0.1:1/appserver/push/getlist";
        try {
            Robolectric.buildActivity(infolistactivity.class).setup();
            waitForToast("无网络链接！！！请检查网络");
        } finally {
            RequestConstant.URL_gettuisong = url;
        }
    }

    @Test
    public void mineShowsTheUserAndLogsOut() throws Exception {
        MyActivity my = tab("我的", MyActivity.class);
        // The mine screen shows the logged-in user's profile fields.
        assertEquals("张三", text(my, R.id.my_realname));
        assertEquals("13800000001", text(my, R.id.my_phone));
        assertEquals("zhangsan@example.com", text(my, R.id.my_email));
        assertEquals("110101199001011234", text(my, R.id.my_idcard));
        assertEquals("北京市海淀区", text(my, R.id.my_address));
        SharedPreferences sp = my.getSharedPreferences("SP", Context.MODE_PRIVATE);
        // islogin is set true first so that logout's write of false can be seen.
        sp.edit().putBoolean("islogin", true).commit();

        my.findViewById(R.id.my_logout).performClick();
        waitFor(() -> shadowOf(my).peekNextStartedActivity() != null);
        MainActivity main = next(my, MainActivity.class);
        assertFalse(sp.getBoolean("islogin", true));
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, MainActivity starts nothing, since auto-login is now off.
        assertNull(shadowOf(main).getNextStartedActivity());
        // A direct request with the shared client gets 2001 not logged in, showing the server
        // session ended with logout.
        assertEquals("{\"success\":false,\"errCode\":\"2001\",\"errString\":\"未登录\"}", RequestUtil.getterminallist("0", "0"));
    }
}
