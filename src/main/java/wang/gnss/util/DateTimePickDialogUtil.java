/*
 * Shows a dialog holding a DatePicker and a TimePicker, seeds them from a starting date-time
 * string or from the current clock, and writes the chosen value into a TextView.
 * dateTimePicKDialog inflates the layout, calls init, attaches the time listener, then builds and
 * shows the AlertDialog. Every date or time change goes through onDateChanged, which reads both
 * pickers, formats the result into dateTime and mirrors it in the dialog title. The fields
 * datePicker, timePicker and ad are shared by these steps, so onDateChanged only works once
 * dateTimePicKDialog has assigned all three.
 */
package wang.gnss.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import wang.gnss.ignss.R;

/**
 * 开启活动的时候，dateTimePicKDialog(etTime2);
 * 将日期设置为string值 etTime2.setText(initDateTime); 这样就可以了
 *
 */

public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener,TimePicker.OnTimeChangedListener {
	private DatePicker datePicker;
	private TimePicker timePicker;
	private AlertDialog ad;
	/**
	 * Latest selection formatted as yyyy-MM-dd HH:mm:00; the positive button copies it into the
	 * target TextView.
	 */
	private String dateTime;
	/**
	 * When supplied, this is expected in the 2012年07月02日 16:45 form; it also becomes the dialog's
	 * first title.
	 */
	private String initDateTime;
	private Activity activity;
	
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime=initDateTime;
		
	}
	
	public void init(DatePicker datePicker, TimePicker timePicker) {
		Calendar calendar = Calendar.getInstance();
		// A non-empty string is parsed; null or "" falls back to the current time and builds the
		// title string from the current calendar fields instead.
		if(!(null == initDateTime || "".equals(initDateTime))){
			calendar = this.getCalendarByInintData(initDateTime);	
		} else {
			initDateTime = calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + "-"
					+ calendar.get(Calendar.DAY_OF_MONTH) + " "+calendar.get(Calendar.HOUR_OF_DAY) 
					+":"+calendar.get(Calendar.MINUTE);
		}
		
		// Passing this as the listener routes date changes to onDateChanged; the time listener is
		// attached separately in dateTimePicKDialog.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
	}
	public AlertDialog dateTimePicKDialog(final TextView inputDate){
		LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
        // Runs only after both pickers are looked up in the inflated layout, since it sets their
        // starting values.
        init(datePicker, timePicker);
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(this);
        ad = new AlertDialog.Builder(activity)
            .setTitle(initDateTime)
            .setView(dateTimeLayout)
            .setPositiveButton("设置", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// dateTime already reflects the pickers, because onDateChanged runs once right
					// after show and again on every change.
					inputDate.setText(dateTime);
					
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Cancelling clears the field rather than keeping its old text.
					inputDate.setText("");					
				}
			}).show();
        // Called only after ad is assigned, because onDateChanged sets the title on it; it also
        // fills dateTime, so confirming without touching the pickers still writes the initial
        // value.
        onDateChanged(null, 0, 0, 0);
        return ad;
		
		
	}
	
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// Time changes reuse the date handler, which ignores its arguments and rereads both
		// pickers.
		onDateChanged(null, 0, 0, 0); 
		
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) { 
		Calendar calendar = Calendar.getInstance();
		// Values come from the pickers, not from the arguments, so the null and zero arguments
		// passed by the other callers do no harm. Seconds keep the current clock value, but the
		// pattern below prints a literal 00 instead.
		calendar.set(datePicker.getYear(), datePicker.getMonth(),
                datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
                timePicker.getCurrentMinute());
        dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(calendar.getTime());
        ad.setTitle(dateTime);
		
	}
	
	private Calendar getCalendarByInintData(String initDateTime){
		Calendar calendar = Calendar.getInstance();
		
		//将初始日期时间2012年07月02日 16:45 拆分成年 月 日 时 分
		String date = spliteString(initDateTime,"日","index", "front"); //日期
		String time = spliteString(initDateTime,"日","index","back"); //时间
		
		String yearStr = spliteString(date,"年","index","front"); //年份
		String monthAndDay = spliteString(date,"年","index","back"); //月日
		
		String monthStr = spliteString(monthAndDay,"月","index","front"); //月
		String dayStr = spliteString(monthAndDay,"月","index","back"); //日
		
		String hourStr = spliteString(time,":","index","front"); //时
		String minuteStr = spliteString(time,":","index","back"); //分
		
		// trim drops the space left before the hour; if a separator is missing, spliteString
		// returns "" and Integer.valueOf throws NumberFormatException.
		int currentYear =Integer.valueOf(yearStr.trim()).intValue();
		// Calendar months start at zero, so 07 becomes 6.
		int currentMonth = Integer.valueOf(monthStr.trim()).intValue()-1;
		int currentDay = Integer.valueOf(dayStr.trim()).intValue();
		int currentHour = Integer.valueOf(hourStr.trim()).intValue();
		int currentMinute = Integer.valueOf(minuteStr.trim()).intValue();
		
		calendar.set(currentYear, currentMonth, currentDay,currentHour,currentMinute);
		return calendar;		
	}

	/**
	 * 截取子串
	 * 
	 * @param srcStr
	 *            源串
	 * @param pattern
	 *            匹配模式
	 * @param indexOrLast
	 *            "index" 取第一次出现的位置，否则取最后一次
	 * @param frontOrBack
	 *            "front" 取匹配位置之前的部分，否则取之后的部分
	 * @return 截取到的子串，未匹配时为空串
	 */
	public static String spliteString(String srcStr, String pattern,
			String indexOrLast, String frontOrBack) {
		String result = "";
		int loc = -1;
		if (indexOrLast.equalsIgnoreCase("index")) {
			loc = srcStr.indexOf(pattern); // 取得字符串第一次出现的位置
		} else {
			loc = srcStr.lastIndexOf(pattern); // 最后一个匹配串的位置
		}
		// With "back" the substring starts at loc+1 and skips just one character, so the pattern
		// is taken to be one character long; "ab,cd" split on "," gives "ab" for front and "cd"
		// for back.
		if (frontOrBack.equalsIgnoreCase("front")) {
			if (loc != -1)
				result = srcStr.substring(0, loc); // 截取子串
		} else {
			if (loc != -1)
				result = srcStr.substring(loc+1, srcStr.length()); // 截取子串
		}
		return result;
	}

}
