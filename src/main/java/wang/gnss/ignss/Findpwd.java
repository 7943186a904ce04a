package wang.gnss.ignss;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import wang.gnss.util.RequestUtil;

/**
 * 忘记密码：按用户名和邮箱找回
 */
public class Findpwd extends Activity {
    EditText account;
    EditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpwd);
        account = (EditText) findViewById(R.id.findpwd_account);
        email = (EditText) findViewById(R.id.findpwd_email);
        findViewById(R.id.findpwd_true).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FindpwdTask(account.getText().toString().trim(), email.getText().toString().trim()).execute();
            }
        });
    }

    public void showTipInfo(String tip) {
        Toast.makeText(Findpwd.this, tip, Toast.LENGTH_SHORT).show();
    }

    private class FindpwdTask extends AsyncTask<Void, Integer, String> {
        String username;
        String mail;

        public FindpwdTask(String username, String mail) {
            this.username = username;
            this.mail = mail;
        }

        @Override
        protected String doInBackground(Void... params) {
            return RequestUtil.findpwd(username, mail);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result == null) {
                    showTipInfo("无网络链接！！！请检查网络");
                    return;
                }
                JSONObject json = new JSONObject(result);
                if (json.getBoolean("success")) {
                    showTipInfo("密码已发送到您的邮箱!");
                } else {
                    showTipInfo("找回密码失败，错误代码：" + json.getString("errCode") + ", 错误消息：" + json.getString("errString"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
