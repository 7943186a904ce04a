/*
 * Login screen that also starts push registration, reports the app run and checks for a newer app
 * version each time it is created. onCreate requests location and storage permissions, initialises
 * JPush, starts ApprunTask and TaskCheckUpdate, posts MSG_SET_ALIAS and restores the account,
 * password, login type and check-box state from the "SP" preferences. A login starts either from
 * the button or automatically when "islogin" is stored, and runs LoginTask. On success LoginTask
 * writes profile fields to "SP", fills the static loginUser and opens MaintabActivity. usert is
 * "1" after pesonbtn and "2" after companybtn, and it is saved as "loginstate" on success.
 */
package wang.gnss.ignss;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import wang.gnss.model.AppUser;
import wang.gnss.util.MyTool;
import wang.gnss.util.RequestUtil;

public class MainActivity extends Activity {
    private ProgressDialog dialog;
    EditText  et1,et2;
    /**
     * Public and static, so other classes can read it; it stays null until a LoginTask succeeds.
     */
    public static AppUser loginUser;
    Button pesonbtn,companybtn;
    CheckBox remmima,loginself;
    String registrationId;
    /**
     * Boxed value assigned only by onResume and by the remmima listener; LoginTask reads it when
     * deciding whether to store the password.
     */
    Boolean isrem;
    /**
     * Login type sent to the server: defaults to "1", is replaced by the stored "loginstate" in
     * onCreate, then changes with the two buttons.
     */
    String usert="1";
    TextView findmima,resuser;
    /**
     * The only Message.what value the handler acts on.
     */
    private static final int MSG_SET_ALIAS = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //权限获取（读写位置以及储存的权限）
        requestPermissions(new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, 1);
        /**jpush通知开始**/
        JPushInterface.setDebugMode(true);
        // The registration id is read right after init and is reused by ApprunTask and by every
        // LoginTask created on this screen.
        JPushInterface.init(this);
        registrationId= JPushInterface.getRegistrationID(this);
        System.out.println("====registrationId:"+registrationId);
        // Both tasks are started before any view is looked up, so they do not depend on the UI
        // setup below.
        ApprunTask appruntask1=new ApprunTask(registrationId);
        appruntask1.execute();
        TaskCheckUpdate taskCheckUpdate=new TaskCheckUpdate();
        taskCheckUpdate.execute();
        /**jpush通知结束**/
        //绑定默认alias,传入一个id 固定的
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, "11111"));

        findmima=(TextView)findViewById(R.id.fingmima);
        resuser=(TextView)findViewById(R.id.textView3);

        et1=(EditText)findViewById(R.id.et_username);
        et2=(EditText)findViewById(R.id.et_password);

        findmima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Findpwd.class);
                startActivity(intent);
            }
        });
        resuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
        pesonbtn=(Button)findViewById(R.id.pesonlogin);
        companybtn=(Button)findViewById(R.id.companylogin);

        // The saved login type picks which button background pair is shown, matching what the
        // button listeners below set.
        SharedPreferences spreferencesp= this.getSharedPreferences("SP", MODE_PRIVATE);
        usert=	spreferencesp.getString("loginstate", "1");

        if(usert.equals("1")){
            pesonbtn.setBackgroundResource(R.drawable.ignss_02);
            companybtn.setBackgroundResource(R.drawable.ignss_03);
        }else{
            pesonbtn.setBackgroundResource(R.drawable.ignss_021);
            companybtn.setBackgroundResource(R.drawable.ignss_031);
        }

        pesonbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pesonbtn.setBackgroundResource(R.drawable.ignss_02);
                companybtn.setBackgroundResource(R.drawable.ignss_03);
                usert="1";
            }
        });
        companybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pesonbtn.setBackgroundResource(R.drawable.ignss_021);
                companybtn.setBackgroundResource(R.drawable.ignss_031);
                usert="2";
            }
        });

        remmima=(CheckBox)findViewById(R.id.remmima);
        loginself=(CheckBox)findViewById(R.id.loginself);

        // Unchecking clears the stored password at once; checking stores no password, which is
        // written only by a successful LoginTask.
        remmima.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isrem=isChecked;
                SharedPreferences spreferencesp = getSharedPreferences("SP", MODE_PRIVATE);
                SharedPreferences.Editor editorloginsp = spreferencesp.edit();
                editorloginsp.putBoolean("isrem", isChecked);
                if(isChecked==false){
                    editorloginsp.putString("password", "");

                }
                editorloginsp.commit();
            }
        });
        // The stored "islogin" flag decides whether the next onCreate logs in automatically.
        loginself.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences spreferencesp = getSharedPreferences("SP", MODE_PRIVATE);
                SharedPreferences.Editor editorloginsp = spreferencesp.edit();
                editorloginsp.putBoolean("islogin", isChecked);
                editorloginsp.commit();
            }
        });

        // The fields are filled before the auto-login check so that it sends the stored
        // credentials.
        et1.setText(spreferencesp.getString("account",""));
        et2.setText(spreferencesp.getString("password",""));

        // On auto-login no ProgressDialog is created, so dialog is still null here; LoginTask
        // checks dialog for null before dismissing it.
        Boolean isloginsp=spreferencesp.getBoolean("islogin", false);
        if(isloginsp){
            loginself.setChecked(isloginsp);
            String account = et1.getText().toString().trim();
            String password = et2.getText().toString().trim();
            if (account.isEmpty()) {
                showTipInfo("请输入用户名");
            } else if (password.isEmpty()) {
                showTipInfo("请输入密码");
            } else {
                System.out.println("===" + registrationId);
                LoginTask loginTask = new LoginTask(account, password, usert, registrationId);
                loginTask.execute();
            }
        }else{
            loginself.setChecked(isloginsp);
        }
    }

    /**
     * Result code 0 is success. Code 6002 reposts MSG_SET_ALIAS after 1000 * 60 = 60000 ms, which
     * retries the alias. Any other code is logged, and every outcome's text is passed to
     * ExampleUtil.showToast.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "====Set tag and alias success";
                    break;

                case 6002:
                    logs = "====Failed to set alias and tags due to timeout. Try again after 60s.";

                    System.out.println("====Failed to set alias and tags due to timeout. Try again after 60s.");
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    logs = "====Failed with errorCode = " + code;
                    System.out.println(logs);
            }

            ExampleUtil.showToast(logs, getApplicationContext());
        }

    };

    /**
     * Request code 1 is the one used in onCreate. Each denied permission gets its own toast;
     * granted ones are ignored and no feature is switched off.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(this, "请求权限失败: " + permissions[i], Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Created as a field, so it is bound to the looper of the thread that builds the activity. On
     * MSG_SET_ALIAS it always sets the fixed alias "11111" with no tags, ignoring msg.obj, so
     * retries from mAliasCallback use that same alias.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), "11111", null, mAliasCallback);
                    break;
                default:
            }
        }

    };
    /**
     * The progress dialog is shown before validation. Empty fields dismiss it at once; otherwise
     * LoginTask dismisses it when the request finishes.
     */
    public void onLoginClick(View v){
        dialog=new ProgressDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("正在登陆..");
        dialog.show();
        Log.i("用户点击了登陆按钮", ""+v.getId());

        String account = et1.getText().toString().trim();
        String password = et2.getText().toString().trim();
        if(account.isEmpty()){
            dialog.dismiss();
            showTipInfo("请输入用户名");
        }else if(password.isEmpty()){
            dialog.dismiss();
            showTipInfo("请输入密码");
        }else {
            LoginTask loginTask = new LoginTask(account, password, usert, registrationId);
            loginTask.execute();
        }
    }
    /**
     * Runs after onCreate and on every return to this screen. It reloads the account and, only
     * when "isrem" is true, the password. setChecked can fire the remmima listener, and a false
     * value there also clears the stored password.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences spreferencesp= this.getSharedPreferences("SP", MODE_PRIVATE);
        et1.setText(spreferencesp.getString("account",""));
        isrem=spreferencesp.getBoolean("isrem", false);
        if(isrem){
            remmima.setChecked(isrem);
            et2.setText(spreferencesp.getString("password",""));
        }else{
            remmima.setChecked(isrem);
            et2.setText("");
        }
    }
//        登录
    private class LoginTask extends AsyncTask<Void, Integer, String> {
        String user;
        String pwd;
        String usertype;
        String jpushid;
        /**
         * Values are captured when the task is built, so edits made while the request runs do not
         * change what is sent.
         */
        public LoginTask(String user, String pwd,String usertype,String jpushid) {
            this.user = user;
            this.pwd = pwd;
            this.usertype=usertype;
            this.jpushid=jpushid;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the UI thread; a null return is treated in onPostExecute as having no
            // network.
            return RequestUtil.login(user, pwd,usertype,jpushid);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Three outcomes are possible. A null result shows a network toast. success false
                // shows the server's errCode and errString. success true stores the profile and
                // navigates. Malformed JSON or a missing key raises JSONException, which shows the
                // server-data error toast instead.
                if (result != null) {

                    JSONObject json = new JSONObject(result);
                    boolean success = json.getBoolean("success");
                    if(success){
                        JSONObject content = json.getJSONObject("content");
                        SharedPreferences spreferencesp= MainActivity.this.getSharedPreferences("SP", MODE_PRIVATE);
                        SharedPreferences.Editor editorloginsp=spreferencesp.edit();
                        // The content's "id" value is stored under the preference key "ip".
                        editorloginsp.putString("ip", content.getString("id"));
                        editorloginsp.putString("email", content.getString("email"));
                        editorloginsp.putString("phone", content.getString("phone"));
                        editorloginsp.putString("realname", content.getString("realname"));
                        editorloginsp.putString("idcard", content.getString("idcard"));
                        editorloginsp.putString("address", content.getString("address"));
                        // Account and password are taken from the text fields at completion time,
                        // not from the values captured in the task.
                        editorloginsp.putString("account", et1.getText().toString());
                        // Saving the type lets the next onCreate highlight the same button and
                        // auto-login with the same type.
                        editorloginsp.putString("loginstate",usert);
                        // The password is kept only while the remember box is on; otherwise any
                        // stored one is overwritten with an empty string.
                        if(isrem){

                            editorloginsp.putString("password", et2.getText().toString());
                        }else{
                            editorloginsp.putString("password", "");
                        }
                        editorloginsp.commit();
                        if (dialog !=null){
                            dialog.dismiss();
                        }
                        // Gson maps the whole content object onto AppUser; the photo is then reset
                        // to an empty string.
                        loginUser=new Gson().fromJson(content.toString(),AppUser.class);
                        loginUser.setPhoto("");
                        showTipInfo("欢迎您，"+loginUser.getRealname()+"!");
//                        首页跳转
                        Intent intent=new Intent();
                        // This activity is not finished, so it remains beneath the tab screen in
                        // the back stack.
                        intent.setClass(MainActivity.this,MaintabActivity.class);
                        startActivity(intent);
                    }else{
                        //提示登陆失败
                        if (dialog !=null){
                            dialog.dismiss();
                        }
                        showTipInfo("登陆失败，错误代码："+json.getString("errCode")+", 错误消息："+json.getString("errString"));

                    }
                }else {
                    if (dialog !=null){
                        dialog.dismiss();
                    }
                    showTipInfo("无网络链接！！！请检查网络");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                if (dialog !=null){
                    dialog.dismiss();
                }
                showTipInfo("登陆失败，服务器返回数据错误！");
            }
        }
    }
    public void showTipInfo(String tip) {
        Toast.makeText(MainActivity.this, tip, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onBackPressed() {
        // The dialog is shown first and its window content is then replaced with dialog_tuichu, so
        // the buttons are looked up through that window. Clearing FLAG_ALT_FOCUSABLE_IM lets the
        // window interact with the input method.
        final android.app.AlertDialog alertDialog=new android.app.AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window= alertDialog.getWindow();

        window.setContentView(R.layout.dialog_tuichu);
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Button tj1=(Button)window.findViewById(R.id.dialog_true1);
        TextView tt=(TextView) window.findViewById(R.id.tuichtitle);
        tt.setText("是否要退出程序！");
        tj1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog_true1 only closes the dialog, leaving the app running.
                alertDialog.dismiss();
            }
        });
        Button tj2=(Button)window.findViewById(R.id.dialog_true2);
        tj2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 8 and above it brings the home screen forward and then ends the process
                // with System.exit(0); older versions call restartPackage instead.
                if(Build.VERSION.SDK_INT>7){
                    Intent intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.HOME");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    System.exit(0);
                }else {
                    ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
                    am.restartPackage(getPackageName());
                }
            }
        });
    }
    /**
     * Reports the push registration id through RequestUtil.apprun; the result is discarded and
     * there is no onPostExecute.
     */
    private class ApprunTask extends AsyncTask<Void, Integer, String> {

        String jpushid;

        public ApprunTask(String jpushid) {
            this.jpushid = jpushid;
        }

        @Override
        protected String doInBackground(Void... params) {
            RequestUtil.apprun(jpushid);
            return "";
        }

    }
    //自动版本检测
    public class TaskCheckUpdate extends AsyncTask<Void, Integer, String> {
        /**
         * Filled from the server response in onPostExecute and read later when the user chooses to
         * upgrade; the version also forms the download file name.
         */
        public String downloadapkurl="";
        public String downloadapkverion="";
        @Override
        protected String doInBackground(Void... params) {
            // If reading the version name throws, vname stays empty, no request is made and the
            // empty result is ignored in onPostExecute.
            String vname="";
            try {
                vname=MyTool.getVersionName(MainActivity.this);
            }catch(Exception ex) {
                ex.printStackTrace();
            }
            String result="";
            if(vname!=null&&vname.isEmpty()==false) {
                result = RequestUtil.checkupdate(vname);
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty or null result does nothing. success with a non-null content shows the
            // upgrade dialog. Any parsing exception shows a long toast containing its message.
            if(result!=null&&result.length()>0) {
                try{
                    JSONObject json = new JSONObject(result);
                    Boolean success = json.getBoolean("success");
                    if(success==true) {
                        if(json.isNull("content")==false) {
                            JSONObject content = json.getJSONObject("content");
                            downloadapkverion=content.getString("version");
                            downloadapkurl=content.getString("url");
                            // The dialog text is the new version on one line, followed by the
                            // server's remark.
                            String message=downloadapkverion+"\n";
                            message+=content.getString("remark");
                            AlertDialog.Builder mBuilder = new AlertDialog.Builder(MainActivity.this);
                            mBuilder.setTitle("发现新版本");
                            try {
                                // The version name is fetched again and its value is unused; if it
                                // throws, setMessage is skipped and the dialog shows only its
                                // title.
                                MyTool.getVersionName(MainActivity.this);
                                mBuilder.setMessage(message);
                            }catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // The cancel button has no action beyond the dialog's own dismissal.
                            mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                            mBuilder.setPositiveButton("升级", new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    downloadAPK(downloadapkurl);
                                }
                            });
                            mBuilder.show();
                        }
                    }
                }catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(MainActivity.this, "解析检测更新异常!"+ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
        /**
         * Enqueues the APK through DownloadManager into the public Downloads directory as "ignss"
         * plus the version plus ".apk"; for example, version "2.0" gives "ignss2.0.apk". The
         * notification stays visible after completion. The enqueue id is stored under "refernece"
         * in the "downloadcomplete" preferences.
         */
        private void downloadAPK(String url){
            DownloadManager downloadManager=(DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri=Uri.parse(url);
            DownloadManager.Request request=new DownloadManager.Request(uri);
            request.setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DOWNLOADS,
                    "ignss"+downloadapkverion+".apk");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType("application/vnd.android.package-archive");
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);
            long refernece=downloadManager.enqueue(request);
            SharedPreferences prefs
                    = getSharedPreferences("downloadcomplete", Context.MODE_PRIVATE);
            prefs.edit().putLong("refernece", refernece).commit();
            Toast.makeText(MainActivity.this, "开始下载", Toast.LENGTH_LONG).show();
        }
    }
}
