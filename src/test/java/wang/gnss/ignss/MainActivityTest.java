/*
 * Drives the login screen against the test server: person and company login, failure toasts,
 * remembered auto-login, and the startup push registration and update offer. It also covers the
 * back-key dialog, password recovery and registration. Error toasts follow ReplyTask's format of
 * action, error code and message.
 */
package wang.gnss.ignss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wang.gnss.ignss.TestSupport.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wang.gnss.util.RequestConstant;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        // Each test starts with the server up, and the tests read and change its tables directly.
        startServer();
    }

    @Test
    public void personAndCompanyLogIn() throws Exception {
        MainActivity main = login();
        SharedPreferences sp = main.getSharedPreferences("SP", Context.MODE_PRIVATE);
        // Login stores the user in SharedPreferences, and loginstate "1" marks a personal login,
        // matching the usertype sent at registration.
        assertEquals("13800000001", sp.getString("phone", ""));
        assertEquals("1", sp.getString("loginstate", ""));
        next(main, MaintabActivity.class);

        // A second launch, switched to company login with the company account.
        main = launch();
        main.findViewById(R.id.companylogin).performClick();
        type(main, R.id.et_username, "beidou");
        type(main, R.id.et_password, "654321");
        main.findViewById(R.id.login).performClick();
        waitForToast("欢迎您，北斗物流!");
        // The same sp object reads the shared file, so it sees the company login's values:
        // loginstate "2" and the company address.
        assertEquals("2", sp.getString("loginstate", ""));
        assertEquals("北京市朝阳区", sp.getString("address", ""));
        next(main, MaintabActivity.class);
    }

    @Test
    public void loginTellsWhatIsWrong() throws Exception {
        MainActivity main = launch();
        // Empty fields are checked before any request, first the user name, then the password.
        main.findViewById(R.id.login).performClick();
        waitForToast("请输入用户名");
        type(main, R.id.et_username, "zhangsan");
        main.findViewById(R.id.login).performClick();
        waitForToast("请输入密码");
        type(main, R.id.et_password, "wrong");
        main.findViewById(R.id.login).performClick();
        // A wrong password gets the server's 1001 refusal, shown in ReplyTask's failure format.
        waitForToast("登陆失败，错误代码：1001, 错误消息：用户名或密码错误");
        // the person's account is refused as a company
        type(main, R.id.et_password, "123456");
        main.findViewById(R.id.companylogin).performClick();
        main.findViewById(R.id.login).performClick();
        waitForToast("登陆失败，错误代码：1001, 错误消息：用户名或密码错误");

        // a user without an ID card number: the reply lacks the field
        server.table("user").get(0).remove("idcard");
        main.findViewById(R.id.pesonlogin).performClick();
        main.findViewById(R.id.login).performClick();
        // The progress dialog is taken before the reply so the test can check it is dismissed even
        // on the data-error path.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitForToast("登陆失败，服务器返回数据错误！");
        assertFalse(progress.isShowing());

        String url = RequestConstant.URL_LOGIN;
        // Port 1 on the loopback address accepts no connection, so no reply comes back; the URL is
        // restored in finally so later tests reach the server.
        RequestConstant.URL_LOGIN = "http://127.0.0.1:1/appserver/us/login";
        try {
            main.findViewById(R.id.login).performClick();
            waitForToast("无网络链接！！！请检查网络");
        } finally {
            RequestConstant.URL_LOGIN = url;
        }
    }

    @Test
    public void rememberedUserLogsInByHimself() throws Exception {
        // Ticks remember-password and auto-login before a company login, so the next launch should
        // fill the fields and log in without a click.
        MainActivity main = launch();
        ((CheckBox) main.findViewById(R.id.remmima)).setChecked(true);
        ((CheckBox) main.findViewById(R.id.loginself)).setChecked(true);
        main.findViewById(R.id.companylogin).performClick();
        type(main, R.id.et_username, "beidou");
        type(main, R.id.et_password, "654321");
        main.findViewById(R.id.login).performClick();
        waitForToast("欢迎您，北斗物流!");

        MainActivity again = launch();
        assertEquals("beidou", ((EditText) again.findViewById(R.id.et_username)).getText().toString());
        assertEquals("654321", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
        // With no click, the relaunched screen starts the next activity by itself.
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        next(again, MaintabActivity.class);
    }

    @Test
    public void startUpRegistersPushAndOffersTheNewVersion() throws Exception {
        MainActivity main = launch();
        // The registration id is set at startup and then sent to the server, which stores it as
        // pushid in its run table.
        assertFalse(main.registrationId.isEmpty());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(main.registrationId, server.table("run").get(0).get("pushid"));
        assertEquals("====Set tag and alias success", ShadowToast.getTextOfLatestToast());

        AlertDialog update = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(update).getTitle().toString());
        // The dialog shows the new version number and its notes on separate lines.
        assertEquals("1.1\n新增历史轨迹", shadowOf(update).getMessage().toString());
        // Accepting the offer queues exactly one download.
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitForToast("开始下载");
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());

        String[] permissions = {android.Manifest.permission.ACCESS_FINE_LOCATION};
        // Three permissions are asked for at startup; a denial of fine location through request
        // code 1 gives a toast naming that permission.
        assertEquals(3, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
        main.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        waitForToast("请求权限失败: android.permission.ACCESS_FINE_LOCATION");
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        MainActivity main = launch();
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The exit question uses a custom layout, found through its title view.
        assertEquals("是否要退出程序！", ((TextView) dialog.findViewById(R.id.tuichtitle)).getText().toString());
        // Clicking dialog_true1 must close the dialog.
        dialog.findViewById(R.id.dialog_true1).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forgottenPassword() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.fingmima).performClick();
        Findpwd findpwd = next(main, Findpwd.class);
        type(findpwd, R.id.findpwd_account, "zhangsan");
        type(findpwd, R.id.findpwd_email, "zhangsan@example.com");
        // A matching user name and email send the password; a different email gets error 1004.
        findpwd.findViewById(R.id.findpwd_true).performClick();
        waitForToast("密码已发送到您的邮箱!");
        type(findpwd, R.id.findpwd_email, "other@example.com");
        findpwd.findViewById(R.id.findpwd_true).performClick();
        waitForToast("找回密码失败，错误代码：1004, 错误消息：用户名和邮箱不匹配");
    }

    @Test
    public void newUserRegistersThenLogsIn() throws Exception {
        MainActivity main = launch();
        // textView3 opens registration.
        main.findViewById(R.id.textView3).performClick();
        RegisterActivity register = next(main, RegisterActivity.class);
        type(register, R.id.register_account, "lisi");
        type(register, R.id.register_password, "abc123");
        type(register, R.id.register_realname, "李四");
        type(register, R.id.register_phone, "13900000002");
        type(register, R.id.register_email, "lisi@example.com");
        type(register, R.id.register_idcard, "110101199202022345");
        type(register, R.id.register_address, "上海市");
        register.findViewById(R.id.register_true).performClick();
        waitForToast("注册成功!");
        // Success finishes the registration screen, returning to login.
        assertTrue(register.isFinishing());

        type(main, R.id.et_username, "lisi");
        type(main, R.id.et_password, "abc123");
        // The new account logs in straight away on the original login screen.
        main.findViewById(R.id.login).performClick();
        waitForToast("欢迎您，李四!");

        // A fresh registration screen with an existing user name and a password gets error 1003.
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.register_account, "zhangsan");
        type(register, R.id.register_password, "x");
        register.findViewById(R.id.register_true).performClick();
        waitForToast("注册失败，错误代码：1003, 错误消息：用户名已存在");
    }
}
