package wang.gnss.ignss;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import wang.gnss.util.RequestUtil;

/**
 * 注册：登录返回的用户信息和用户类型（1个人，2企业）
 */
public class RegisterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        findViewById(R.id.register_true).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("user", text(R.id.register_account));
                param.put("pwd", text(R.id.register_password));
                param.put("realname", text(R.id.register_realname));
                param.put("phone", text(R.id.register_phone));
                param.put("email", text(R.id.register_email));
                param.put("idcard", text(R.id.register_idcard));
                param.put("address", text(R.id.register_address));
                RadioGroup type = (RadioGroup) findViewById(R.id.register_type);
                param.put("usertype", type.getCheckedRadioButtonId() == R.id.register_company ? "2" : "1");
                new RegisterTask(param).execute();
            }
        });
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    public void showTipInfo(String tip) {
        Toast.makeText(RegisterActivity.this, tip, Toast.LENGTH_SHORT).show();
    }

    private class RegisterTask extends AsyncTask<Void, Integer, String> {
        HashMap<String, String> param;

        public RegisterTask(HashMap<String, String> param) {
            this.param = param;
        }

        @Override
        protected String doInBackground(Void... params) {
            return RequestUtil.register(param, null);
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
                    showTipInfo("注册成功!");
                    finish();
                } else {
                    showTipInfo("注册失败，错误代码：" + json.getString("errCode") + ", 错误消息：" + json.getString("errString"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
