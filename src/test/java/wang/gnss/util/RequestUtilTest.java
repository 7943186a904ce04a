package wang.gnss.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static wang.gnss.ignss.TestSupport.server;
import static wang.gnss.ignss.TestSupport.startServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server calls that no screen makes, as the app makes them: logged in through RequestUtil. */
@RunWith(RobolectricTestRunner.class)
public class RequestUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        startServer();
        RequestUtil.login("zhangsan", "123456", "1", "push-id");
    }

    private static JSONObject reply(String json) throws Exception {
        return new JSONObject(json);
    }

    private static void assertFailure(String errCode, String json) throws Exception {
        assertEquals(errCode, reply(json).getString("errCode"));
    }

    @Test
    public void updateUsersInfo() throws Exception {
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("realname", "张三丰");
        info.put("phone", "13800000009");
        assertTrue(reply(RequestUtil.xiugai(info, null)).getBoolean("success"));
        JSONObject user = reply(RequestUtil.login("zhangsan", "123456", "1", "push-id")).getJSONObject("content");
        assertEquals("张三丰", user.getString("realname"));
        assertEquals("13800000009", user.getString("phone"));

        RequestUtil.tuichu();
        assertFailure("2001", RequestUtil.xiugai(info, null));
    }

    @Test
    public void terminalGetEditPhotoDelete() throws Exception {
        assertEquals("京A12345", reply(RequestUtil.getterminal("11")).getJSONObject("content").getString("name"));
        assertFailure("3002", RequestUtil.getterminal("13")); // another user's

        File photo = folder.newFile("photo.jpg");
        byte[] sent = {(byte) 0xff, (byte) 0xd8, 1, 2, 3};
        Files.write(photo.toPath(), sent);
        HashMap<String, String> edit = new HashMap<String, String>();
        edit.put("id", "11");
        edit.put("name", "京B54321");
        assertTrue(reply(RequestUtil.xiugaiterminal(edit, photo)).getBoolean("success"));
        assertEquals("京B54321", reply(RequestUtil.getterminal("11")).getJSONObject("content").getString("name"));
        String held = reply(RequestUtil.getterminalphoto("11")).getJSONObject("content").getString("photo");
        assertEquals(Base64.getEncoder().encodeToString(sent), held);
        edit.put("devid", "860000000000002");
        assertFailure("3001", RequestUtil.xiugaiterminal(edit, null)); // taken by terminal 12

        HashMap<String, String> delete = new HashMap<String, String>();
        delete.put("id", "11");
        assertTrue(reply(RequestUtil.deleterminal(delete)).getBoolean("success"));
        assertFailure("3002", RequestUtil.getterminal("11"));
        assertFailure("3002", RequestUtil.deleterminal(delete));
    }

    @Test
    public void positionAndRemoteCommand() throws Exception {
        JSONObject pos = reply(RequestUtil.getpos("11")).getJSONObject("content");
        assertEquals("2026-12-01 09:30:00", pos.getString("time"));
        assertEquals("116.4210", pos.getString("lng"));
        assertFailure("3002", RequestUtil.getpos("13"));

        assertTrue(reply(RequestUtil.sendmessage("12", "0x8201", "{\"interval\":30}")).getBoolean("success"));
        assertEquals("{\"interval\":30}", server.table("command").get(0).get("parJson"));
        assertFailure("3002", RequestUtil.sendmessage("99", "0x8201", "{}"));
    }

    @Test
    public void fencesAddListEditDelete() throws Exception {
        String id = reply(RequestUtil.addregion("11", "家", "[[116.39,39.90],[116.41,39.92]]")).getJSONObject("content").getString("id");
        assertTrue(reply(RequestUtil.edregion("11", id, "公司", "[[116.30,39.98],[116.32,39.99]]")).getBoolean("success"));
        JSONObject fence = reply(RequestUtil.getregion("11")).getJSONArray("rows").getJSONObject(0);
        assertEquals("公司", fence.getString("name"));
        assertEquals("[[116.30,39.98],[116.32,39.99]]", fence.getString("regionjson"));

        assertTrue(reply(RequestUtil.deleregion("11", id)).getBoolean("success"));
        assertEquals(0, reply(RequestUtil.getregion("11")).getInt("total"));
        assertFailure("5001", RequestUtil.deleregion("11", id));
    }
}
