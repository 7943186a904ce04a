/*
 * Collects the registration fields and the account type, then sends them through a ReplyTask. On
 * success it shows a toast and finishes, which returns to the screen below.
 */
package wang.gnss.ignss;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import java.util.HashMap;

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
                // A new map is built on each click and captured by the anonymous task, which reads
                // it on its worker thread.
                final HashMap<String, String> param = new HashMap<String, String>();
                param.put("user", text(R.id.register_account));
                param.put("pwd", text(R.id.register_password));
                param.put("realname", text(R.id.register_realname));
                param.put("phone", text(R.id.register_phone));
                param.put("email", text(R.id.register_email));
                param.put("idcard", text(R.id.register_idcard));
                param.put("address", text(R.id.register_address));
                RadioGroup type = (RadioGroup) findViewById(R.id.register_type);
                // Any choice other than the company button, including no choice at all (id -1),
                // registers a personal account "1".
                param.put("usertype", type.getCheckedRadioButtonId() == R.id.register_company ? "2" : "1");
                new ReplyTask(RegisterActivity.this, "注册") {
                    @Override
                    protected String doInBackground(Void... params) {
                        return RequestUtil.register(param, null);
                    }

                    @Override
                    void onSuccess(JSONObject json) {
                        showTipInfo("注册成功!");
                        finish();
                    }
                }.execute();
            }
        });
    }

    /**
     * Every field is trimmed, and an empty field is sent as an empty string; an id missing from
     * the layout would throw here.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }
}
