/*
 * Exercises the terminals tab against the test server: the listed terminals, and adding a person
 * terminal with a birthday and a photo picked as a content Uri. It then covers that add's failure
 * paths, and picking a terminal and a time range to see its track.
 */
package wang.gnss.ignss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wang.gnss.ignss.TestSupport.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import wang.gnss.util.RequestConstant;

@RunWith(RobolectricTestRunner.class)
public class TerminalActivityTest {
    @Before
    public void setUp() throws Exception {
        startServer();
    }

    /**
     * Waits until the terminal list's adapter holds exactly count entries, since the list fills
     * from a background reply, then returns the list.
     */
    private static ListView listed(Activity terminals, int count) throws InterruptedException {
        ListView list = (ListView) terminals.findViewById(R.id.terminal_list);
        waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void tabListsTheUsersTerminals() throws Exception {
        ListView list = listed(tab("终端信息", TerminalActivity.class), 2);
        // Each entry is the terminal name with its device id in parentheses, in the order the
        // server returns them.
        assertEquals("京A12345(860000000000001)", list.getAdapter().getItem(0));
        assertEquals("张三手环(860000000000002)", list.getAdapter().getItem(1));
    }

    @Test
    public void addPersonTerminalWithPhoto() throws Exception {
        TerminalActivity terminals = tab("终端信息", TerminalActivity.class);
        listed(terminals, 2);
        // The add screen receives the tab's group id and vtype as extras.
        terminals.findViewById(R.id.terminal_add).performClick();
        addterminal add = next(terminals, addterminal.class);
        type(add, R.id.addteminal1, "860000000000009");
        type(add, R.id.addteminal2, "李四");

        // The terminal kind is chosen from a list dialog; position 1 is the person kind, whose
        // label replaces the button text.
        add.findViewById(R.id.addterminal_terminallei).performClick();
        AlertDialog kinds = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView kindList = (ListView) kinds.findViewById(R.id.addlistview);
        // Idles the main looper before clicking an item in the dialog's list.
        shadowOf(Looper.getMainLooper()).idle();
        kindList.performItemClick(null, 1, 1);
        assertEquals("人员", text(add, R.id.addterminal_terminallei));

        // This button reveals the person-details section.
        add.findViewById(R.id.pinfobtn).performClick();
        assertTrue(add.findViewById(R.id.pesonlayout).isShown());
        add.findViewById(R.id.addterminal_rb_female).performClick();
        type(add, R.id.addteminal11, "110101199303033456");
        add.findViewById(R.id.addterminal_pickimg).performClick();
        DatePickerDialog birthday = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months count from 0, so month index 2 appears as 3, unpadded, in the birthday
        // text.
        birthday.updateDate(1993, 2, 3);
        birthday.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1993-3-3", text(add, R.id.addterminal_et_birthday));

        // the picker hands back a content: Uri
        Uri photo = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADCIM%2Fphoto.png");
        // Robolectric's content resolver serves the bundled drawable for this Uri, so reading the
        // picked photo gets real image bytes.
        shadowOf(add.getContentResolver()).registerInputStreamSupplier(photo, () -> {
            try {
                return new FileInputStream("src/main/res/drawable/ignss_02.png");
            } catch (FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        add.findViewById(R.id.xiugai_add_selectimage).performClick();
        // The select button starts an activity for result, and the test answers it with RESULT_OK
        // and the content Uri as data.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // A drawable on the preview shows the image was read and decoded.
        assertNotNull(((ImageView) add.findViewById(R.id.add_imageview_photo)).getDrawable());

        add.findViewById(R.id.xiugai_ture).performClick();
        // Saving asks for confirmation first, and dialog_true2 confirms.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否添加！", ((TextView) confirm.findViewById(R.id.tuichtitle)).getText().toString());
        confirm.findViewById(R.id.dialog_true2).performClick();
        waitForToast("添加终端成功!");
        // At index 3 the added terminal is the table's fourth row; termtype "2" comes from the
        // person kind and mansex "2" from the female button.
        Map<String, String> added = server.table("terminal").get(3);
        assertEquals("860000000000009", added.get("devid"));
        assertEquals("2", added.get("termtype"));
        assertEquals("2", added.get("mansex"));
        assertEquals("1993-3-3", added.get("manbirthday"));
        assertEquals("110101199303033456", added.get("manidcard"));
        assertTrue(added.get("photo").startsWith("/9j/")); // a JPEG

        // back on the tab it is listed
        terminals.onResume();
        assertEquals("李四(860000000000009)", listed(terminals, 3).getAdapter().getItem(2));

        // An empty device id is sent and refused with error 3001.
        type(add, R.id.addteminal1, "");
        add.findViewById(R.id.xiugai_ture).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_true2).performClick();
        waitForToast("添加终端失败，错误代码：3001, 错误消息：设备号不能为空");

        String url = RequestConstant.URL_ADDTEMINAL;
        // The same steps against an unreachable port give the no-network toast; the URL is
        // restored in finally.
        RequestConstant.URL_ADDTEMINAL = "http://127.0.0.1:1/appserver/us/addterminal";
        try {
            add.findViewById(R.id.xiugai_ture).performClick();
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_true2).performClick();
            waitForToast("无网络链接！！！请检查网络");
        } finally {
            RequestConstant.URL_ADDTEMINAL = url;
        }
    }

    /**
     * Sets a date and time through the combined picker dialog and confirms; month index 11 is
     * December, and the hour is on a 24-hour scale.
     */
    private static void pickTime(Activity activity, int id, int day, int hour, int minute) {
        activity.findViewById(id).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(2026, 11, day);
        TimePicker time = (TimePicker) dialog.findViewById(R.id.timepicker);
        time.setHour(hour);
        time.setMinute(minute);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void trackOfAPickedTerminal() throws Exception {
        // a zone where it is afternoon now
        int offset = 15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset < -12 ? offset + 24 : offset)));
        TerminalActivity terminals = tab("终端信息", TerminalActivity.class);
        // Clicking the first terminal saves its name and opens the time picker with its id.
        listed(terminals, 2).performItemClick(null, 0, 0);
        assertEquals("京A12345", terminals.getSharedPreferences("SP", Context.MODE_PRIVATE).getString("termidname", ""));
        Guijitimepick pick = next(terminals, Guijitimepick.class);
        assertEquals("京A12345(11)", text(pick, R.id.dialog_termed));

        // Confirming before any time is chosen only shows this toast.
        pick.findViewById(R.id.dialog_adduser_true).performClick();
        assertEquals("时间不能为空，请选择时间！", ShadowToast.getTextOfLatestToast());

        // the picker opens at the time now, on a 24-hour clock
        pick.findViewById(R.id.starttime).performClick();
        TimePicker now = (TimePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.timepicker);
        // In the afternoon a 12-hour picker would show a smaller hour than HOUR_OF_DAY, so
        // equality proves the 24-hour clock.
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), now.getHour());

        pickTime(pick, R.id.starttime, 1, 8, 5);
        pickTime(pick, R.id.endtime, 1, 9, 0);
        // The start text is zero-padded, with seconds set to 00.
        assertEquals("2026-12-01 08:05:00", text(pick, R.id.starttime));
        pick.findViewById(R.id.dialog_adduser_true).performClick();
        Gethistory history = next(pick, Gethistory.class);
        // The server returns two positions for this range, and each entry shows the time, then lng
        // and lat.
        waitFor(() -> history.getListAdapter().getCount() == 2);
        assertEquals("2026-12-01 08:10:00\n116.4012, 39.9121", history.getListAdapter().getItem(0));
        assertEquals("2026-12-01 08:20:00\n116.4078, 39.9150", history.getListAdapter().getItem(1));

        // an end before the start is refused by the server
        pickTime(pick, R.id.endtime, 1, 7, 0);
        // Confirming again with an end before the start opens another Gethistory, whose ReplyTask
        // shows error 4002.
        pick.findViewById(R.id.dialog_adduser_true).performClick();
        next(pick, Gethistory.class);
        waitForToast("获取轨迹失败，错误代码：4002, 错误消息：时间范围错误");
    }
}
