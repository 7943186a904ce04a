/*
 * Shows a form for registering a tracking terminal, sends it to the server in the background and
 * reports the JSON reply as a toast. onCreate reads the group context from the launching intent
 * and the "SP" preferences, then wires the views: a type picker that sets the termtype code, an
 * image picker whose result path is kept in imageselpath, a birthday date picker, three tabs that
 * switch which field section is visible, and a submit button. On submit every field is read into
 * one map. After the user confirms, an addterminalTask posts that map and the optional photo file
 * through RequestUtil.addterminal and shows success or the server's error code.
 */
package wang.gnss.ignss;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wang.gnss.util.FileUtil;
import wang.gnss.util.RequestUtil;

public class addterminal extends Activity {
    EditText terminal1;
    EditText terminal2;//终端名称
    EditText terminal4;//备注
    EditText terminal5;//车牌号
    EditText terminal6;//车型
    EditText terminal7;//车主
    EditText terminal8;//手机号码
    EditText terminal9;//地址
    EditText terminal11;//身份证
    EditText terminal13;//机主姓名
    EditText terminal14;//电话
    EditText terminal15;//证件地址
    EditText terminal16;//电子邮箱
    EditText terminal17;//枪号
    EditText terminal18;//枪型
    EditText terminal19;//枪使用年限
    EditText editcarowneremail;//车主邮箱
    EditText editmanwork;//工作单位
    EditText editmanhomaddr;//居住地址

    Button btn;//提交
    TextView dp;//出生日期
    ImageView img;//出生日期选择
    private Calendar showDate;
    TextView sectimg;//选择
    /**
     * Terminal type code sent as "termtype"; starts as "1" in onCreate and is replaced when the
     * user picks a type from the list dialog.
     */
    String zhi;
    String zhiling;
    /**
     * Role read from the "loginstate" preference (default "3"); only "1" and "2" add companyid and
     * groupid to the request.
     */
    String groupid;
    String comid;
    String gid;
    String typeid="0";

    /**
     * Path of the chosen photo; an empty string means no photo, so submit sends a null file.
     */
    private String imageselpath="";
    LinearLayout carlayout;
    LinearLayout personlayout;
    LinearLayout stringlayout;
    Button carbtn;
    Button pbtn;
    Button stringbtn;
    ImageView carline;
    ImageView pline;
    ImageView sline;
    TextView terminallei;
    /**
     * Labels for the type picker; each label's index decides the termtype code in the item click
     * handler.
     */
    List<String> data1 = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addterminal);

        // The order here must match the position-to-code mapping in the picker: positions 0 to 3
        // give "1" to "4", and anything else gives "9".
        data1.add("车辆");
        data1.add("人员");
        data1.add("物品");
        data1.add("宠物");
        data1.add("其他");

        terminal1 = (EditText) findViewById(R.id.addteminal1);
        terminal2 = (EditText) findViewById(R.id.addteminal2);
        terminal4 = (EditText) findViewById(R.id.addteminal4);
        terminal5 = (EditText) findViewById(R.id.addteminal5);
        terminal6 = (EditText) findViewById(R.id.addteminal6);
        terminal7 = (EditText) findViewById(R.id.addteminal7);
        terminal8 = (EditText) findViewById(R.id.addteminal8);
        terminal9 = (EditText) findViewById(R.id.addteminal9);
        terminal11 = (EditText) findViewById(R.id.addteminal11);
        terminal13 = (EditText) findViewById(R.id.addteminal13);
        terminal14 = (EditText) findViewById(R.id.addteminal114);
        terminal15 = (EditText) findViewById(R.id.addteminal115);
        terminal16 = (EditText) findViewById(R.id.addteminal16);
        terminal17 = (EditText) findViewById(R.id.addteminal17);
        terminal18 = (EditText) findViewById(R.id.addteminal18);
        terminal19 = (EditText) findViewById(R.id.addteminal19);
        editcarowneremail=(EditText)findViewById(R.id.addusemail_edit);
        editmanwork=(EditText)findViewById(R.id.manwork_ed);
        editmanhomaddr=(EditText)findViewById(R.id.manhomeaddr_ed);
        btn = (Button) findViewById(R.id.xiugai_ture);
        dp = (TextView) findViewById(R.id.addterminal_et_birthday);
        img = (ImageView) findViewById(R.id.addterminal_pickimg);

        sectimg=(TextView)findViewById(R.id.xiugai_add_selectimage);
        // Opens the system picker for any image; the result comes back to onActivityResult under
        // the PICTURE request code.
        sectimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                /* 开启Pictures画面Type设定为image */
                if (Build.VERSION.SDK_INT < 19) {
                    intent.setAction(Intent.ACTION_GET_CONTENT); //太旧版本用
                } else {
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT); //用来呼叫他方法去读取
                }
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                /* 取得相片后返回本画面 */
                startActivityForResult(intent, PICTURE);
            }
        });


        // Default type "1", the first list entry, used when the user never opens the type picker.
        zhi="1";
        Bundle bundle = getIntent().getExtras();
        System.out.println("===" + bundle.getString("id"));
        gid=bundle.getString("id");
        // vtype is optional, and a missing value is treated as "0"; with "0" the group id is
        // forced to "0" whatever id the intent carried.
        typeid=bundle.getString("vtype");
        if (typeid==null){
            typeid="0";
        }
        if (typeid.equals("0")){
            gid="0";
        }
        // companyid defaults to a single space, which is what the role "2" branch sends if the
        // preference was never stored.
        SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
        groupid = sp.getString("loginstate", "3");
        comid = sp.getString("companyid", " ");
        //获取当前时间
        showDate = Calendar.getInstance();
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });

        // Collects every field, whatever tab is visible, so hidden sections are sent too (as empty
        // strings if never filled).
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are read once, when submit is clicked; edits made while the confirm
                // dialog is open do not reach the request.
                final HashMap para=new HashMap();
                para.put("devid", terminal1.getText().toString());//终端设备号
                para.put("name", terminal2.getText().toString());//终端名称
                // Role "1" sends company and group as "0"; role "2" sends the stored company id
                // and the group id from the intent; any other role sends neither key.
                if (groupid.equals("1")) {
                    para.put("companyid", "0");
                    para.put("groupid", "0");
                } else if (groupid.equals("2")) {
                    para.put("companyid", comid);
                    para.put("groupid", gid);
                }
                System.out.println("====comid:"+comid);
                System.out.println("====gid:"+gid);
                para.put("termtype",zhi);
                para.put("remark", terminal4.getText().toString());//备注
                para.put("carvin", terminal5.getText().toString());//车牌号
                para.put("cartype", terminal6.getText().toString());//车辆类型
                para.put("carownername", terminal7.getText().toString());//车主
                para.put("carownerphone", terminal8.getText().toString());//车主电话
                para.put("carowneraddress", terminal9.getText().toString());//车主地址
                para.put("carowneremail",editcarowneremail.getText().toString());//车主邮箱
                para.put("manwork",editmanwork.getText().toString());//工作单位
                para.put("manhomeaddr",editmanhomaddr.getText().toString());//居住地址
                RadioGroup group=(RadioGroup)findViewById(R.id.addterminal_radio_sex);
                // Sex codes: man "1", female "2", other "3"; if no radio button is checked the
                // "mansex" key is left out.
                switch (group.getCheckedRadioButtonId()){
                    case R.id.addterminal_rb_pesonman:
                        para.put("mansex","1");
                        break;
                    case R.id.addterminal_rb_female:
                        para.put("mansex","2");
                        break;
                    case R.id.addterminal_rb_pesonother:
                        para.put("mansex","3");
                        break;
                }
                para.put("manidcard", terminal11.getText().toString());//人员身份证号
                // Sends the label text, for example "1990-3-5", exactly as the date picker wrote
                // it.
                para.put("manbirthday", dp.getText().toString());//出生年月
                para.put("ownername", terminal13.getText().toString());//宠物主人
                para.put("ownerphone", terminal14.getText().toString());//电话
                para.put("owneraddress", terminal15.getText().toString());//地址
                para.put("owneremail", terminal16.getText().toString());//电子邮箱
                para.put("gunno", terminal17.getText().toString());//枪号
                para.put("guntype", terminal18.getText().toString());//枪型
                para.put("gunuse", terminal19.getText().toString());//使用年限

                File photofile;
                // The photo is converted from the path before the dialog opens, so a selected
                // image is processed even if the user then declines.
                if (!imageselpath.isEmpty()) {
                    photofile = RequestUtil.getBitMBitmap(imageselpath);
                } else {
                    photofile = null;
                }
                // Confirmation dialog with a custom layout; clearing FLAG_ALT_FOCUSABLE_IM lets
                // the soft keyboard work inside the custom window.
                final AlertDialog alertDialog2 = new AlertDialog.Builder(addterminal.this).create();
                alertDialog2.show();
                Window window2 = alertDialog2.getWindow();
                window2.setContentView(R.layout.dialog_tuichu);
                alertDialog2.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                TextView tv = (TextView) window2.findViewById(R.id.tuichtitle);
                tv.setText("是否添加！");
                Button dialogBtn = (Button) window2.findViewById(R.id.dialog_true1);
                // dialog_true1 only closes the dialog, so nothing is sent.
                dialogBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog2.dismiss();
                    }
                });
                dialogBtn = (Button) window2.findViewById(R.id.dialog_true2);
                dialogBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dialog_true2 starts the upload with the map and file captured above,
                        // then closes the dialog.
                        new addterminalTask(para, photofile).execute();
                        alertDialog2.dismiss();
                    }
                });
            }
        });

        carlayout=(LinearLayout)findViewById(R.id.carlayout);
        personlayout=(LinearLayout)findViewById(R.id.pesonlayout);
        stringlayout=(LinearLayout)findViewById(R.id.stringlayout);

        carbtn=(Button)findViewById(R.id.carinfobtn);
        pbtn=(Button)findViewById(R.id.pinfobtn);
        stringbtn=(Button)findViewById(R.id.stinginfobtn);

        carline=(ImageView)findViewById(R.id.carinfobtnline);
        pline=(ImageView)findViewById(R.id.pinfobtnline);
        sline=(ImageView)findViewById(R.id.stinginfobtnline);

        // Each tab shows its own layout and hides the other two, colours its text and underline
        // #CC0033, and resets the other tabs to text #020506 and underline #D3D3D3.
        carbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carlayout.setVisibility(View.VISIBLE);
                personlayout.setVisibility(View.GONE);
                stringlayout.setVisibility(View.GONE);

                carbtn.setTextColor(Color.parseColor("#CC0033"));
                stringbtn.setTextColor(Color.parseColor("#020506"));
                pbtn.setTextColor(Color.parseColor("#020506"));

                carline.setBackgroundColor(Color.parseColor("#CC0033"));
                pline.setBackgroundColor(Color.parseColor("#D3D3D3"));
                sline.setBackgroundColor(Color.parseColor("#D3D3D3"));
            }
        });
        pbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carlayout.setVisibility(View.GONE);
                personlayout.setVisibility(View.VISIBLE);
                stringlayout.setVisibility(View.GONE);

                carbtn.setTextColor(Color.parseColor("#020506"));
                stringbtn.setTextColor(Color.parseColor("#020506"));
                pbtn.setTextColor(Color.parseColor("#CC0033"));

                carline.setBackgroundColor(Color.parseColor("#D3D3D3"));
                pline.setBackgroundColor(Color.parseColor("#CC0033"));
                sline.setBackgroundColor(Color.parseColor("#D3D3D3"));

            }
        });
        stringbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carlayout.setVisibility(View.GONE);
                personlayout.setVisibility(View.GONE);
                stringlayout.setVisibility(View.VISIBLE);

                carbtn.setTextColor(Color.parseColor("#020506"));
                stringbtn.setTextColor(Color.parseColor("#CC0033"));
                pbtn.setTextColor(Color.parseColor("#020506"));

                carline.setBackgroundColor(Color.parseColor("#D3D3D3"));
                pline.setBackgroundColor(Color.parseColor("#D3D3D3"));
                sline.setBackgroundColor(Color.parseColor("#CC0033"));
            }
        });

        terminallei=(TextView)findViewById(R.id.addterminal_terminallei);
        // Lists data1 in a dialog; picking an entry sets both the code in zhi and the label shown
        // in terminallei.
        terminallei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AlertDialog alertDialog = new AlertDialog.Builder(addterminal.this).create();
                alertDialog.show();
                Window window = alertDialog.getWindow();
                window.setContentView(R.layout.dialog_addterminal);
                alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                ListView listView = (ListView) window.findViewById(R.id.addlistview);

                listView.setAdapter(new ArrayAdapter<String>(addterminal.this, android.R.layout.simple_expandable_list_item_1, data1));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                        // For example, tapping "宠物" at position 3 gives zhi "4", and "其他" at
                        // position 4 falls to the else branch and gives "9".
                        if (position == 0) {
                            zhi = "1";
                        } else if (position == 1) {
                            zhi = "2";
                        } else if (position == 2) {
                            zhi = "3";
                        }else if (position == 3) {
                            zhi = "4";
                        } else {
                            zhi = "9";
                        }
                        zhiling = data1.get(position);
                        terminallei.setText(zhiling);
                        alertDialog.dismiss();
                    }
                });

            }
        });

    }

    /**
     * Opens the picker at the last chosen date, or today on first use, because showDate keeps each
     * selection.
     */
    private void showDateDialog() {
        DatePickerDialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month,int dayOfMonth) {
                        // Stores the pick in showDate so the next dialog opens on it.
                        showDate.set(Calendar.YEAR, year);
                        showDate.set(Calendar.MONTH, month);
                        showDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        // month is zero-based
                        dp.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                },
                showDate.get(Calendar.YEAR),
                showDate.get(Calendar.MONTH),
                showDate.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Request code that tags the image picker result in onActivityResult.
     */
    private static final int PICTURE = 10086;//相册

    //返回执行的方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // A cancelled picker returns no Intent; the method returns early, which also skips the
        // super call.
        if (data == null) {
            return;
        }
        Uri uri = data.getData();
        switch (requestCode) {
            case PICTURE:
                // FileUtil turns the content Uri into a file path that the submit step later hands
                // to RequestUtil.getBitMBitmap.
                imageselpath = FileUtil.getUriPath(addterminal.this, uri);
                ImageView imageView = (ImageView) findViewById(R.id.add_imageview_photo);
                /*将选择的图片显示到ImageView中*/
                if (data != null) {
                    imageView.setImageURI(data.getData());
                }

                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showTipInfo(String info) {
        Toast.makeText(addterminal.this, info, Toast.LENGTH_SHORT).show();
    }
    /**
     * Runs the upload off the UI thread; each instance carries its own copy of the parameter map
     * reference and photo file.
     */
    private class addterminalTask extends AsyncTask<Void, Integer, String> {
        HashMap para1;
        File photo;

        public addterminalTask(HashMap para1,File photo) {
            this.para1 = para1;
            this.photo=photo;
        }

        @Override
        protected String doInBackground(Void... params) {
            // A null return is taken to mean no network connection, and onPostExecute reports it
            // that way.
            return RequestUtil.addterminal(para1,photo);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Runs on the UI thread, so it can show toasts directly.
            if (result == null) {
                showTipInfo("无网络链接！！！请检查网络");
                return;
            }
            try {
                // getBoolean and getString throw JSONException when a key is missing, so a reply
                // without "success", "errCode" or "errString" gets the server data error toast.
                JSONObject jsonObject = new JSONObject(result);
                boolean success = jsonObject.getBoolean("success");
                if (success) {
                    showTipInfo("添加终端成功!");
                } else {
                    showTipInfo("添加终端失败，错误代码：" + jsonObject.getString("errCode") + ", 错误消息：" + jsonObject.getString("errString"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showTipInfo("添加终端失败，服务器返回数据错误！");
            }
        }
    }

}
