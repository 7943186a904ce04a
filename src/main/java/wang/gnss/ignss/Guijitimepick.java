/*
 * Lets the user pick a start and an end time for the terminal id passed in the "termed" extra,
 * then opens Gethistory with the id and both times. The label shows the "termidname" value stored
 * in the "SP" preferences, followed by the id in parentheses. Each time field opens a
 * DateTimePickDialogUtil seeded with the time formatted in onCreate, and is handed the clicked
 * TextView. The submit button later reads the text of both fields.
 */
package wang.gnss.ignss;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import wang.gnss.util.DateTimePickDialogUtil;

public class Guijitimepick extends Activity{

    TextView stsrttime;
    TextView endtime;
    TextView ed;
    ImageView timeimg;
    int year1;
    int month;
    int day;
    int hour;
    //时间选择
    private Calendar showDate ;
    String id;
    boolean sore;

    DatePicker dp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guijitimepick);
        // The pattern gives year, month and day, each followed by its Chinese unit character, then
        // 24-hour hours and minutes.
        SimpleDateFormat dateformat1=new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Date date = new Date(System.currentTimeMillis());
        // Captured once, so every dialog opened later on this screen starts from the moment the
        // screen was created.
        final String nowTime=dateformat1.format(date);

        // getExtras() is dereferenced directly, so the starting Intent must carry extras that
        // include "termed".
        id=(String)getIntent().getExtras().get("termed");

        SharedPreferences spreferencesp= this.getSharedPreferences("SP", MODE_PRIVATE);
        String termidname=	spreferencesp.getString("termidname", "");

        ed=(TextView)findViewById(R.id.dialog_termed);
        ed.setText(termidname+"("+id+")");
        showDate=Calendar.getInstance();
        Button tj=(Button)findViewById(R.id.dialog_adduser_true);

        stsrttime=(TextView)findViewById(R.id.starttime);
        endtime=(TextView)findViewById(R.id.endtime);

        stsrttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new helper is built on each click and is given the TextView that later
                // supplies the start time.
                DateTimePickDialogUtil dateTimePicKDialog=new DateTimePickDialogUtil(Guijitimepick.this,nowTime);
                dateTimePicKDialog.dateTimePicKDialog(stsrttime);
            }
        });

        endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimePickDialogUtil dateTimePicKDialog=new DateTimePickDialogUtil(Guijitimepick.this,nowTime);
                dateTimePicKDialog.dateTimePicKDialog(endtime);
            }
        });

        tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must hold some text before navigating; otherwise a short toast asks
                // the user to choose the times.
                if(!stsrttime.getText().equals("")&&!endtime.getText().equals("")) {
                    Intent intent = new Intent(Guijitimepick.this, Gethistory.class);
                    intent.putExtra("termed", id);
                    // The texts are forwarded exactly as they appear in the fields, so Gethistory
                    // receives them in the format the dialog wrote.
                    intent.putExtra("starttime", stsrttime.getText().toString());
                    intent.putExtra("endtime", endtime.getText().toString());
                    startActivity(intent);
                }else{
                    showTipInfo("时间不能为空，请选择时间！");
                }
            }
        });
    }
    public void showTipInfo(String tip) {
        Toast.makeText(Guijitimepick.this, tip, Toast.LENGTH_SHORT).show();
    }
}
