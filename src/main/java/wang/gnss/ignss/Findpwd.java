/*
 * Reads an account and an email from two fields. On the confirm click, a ReplyTask asks the server
 * to send the password, and ReplyTask turns the reply into a success or failure toast.
 */
package wang.gnss.ignss;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;

import wang.gnss.util.RequestUtil;

/**
 * 忘记密码：按用户名和邮箱找回
 */
public class Findpwd extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpwd);
        final EditText account = (EditText) findViewById(R.id.findpwd_account);
        final EditText email = (EditText) findViewById(R.id.findpwd_email);
        findViewById(R.id.findpwd_true).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed and sent as typed, even when empty, and the server
                // decides whether they match.
                final String username = account.getText().toString().trim();
                final String mail = email.getText().toString().trim();
                new ReplyTask(Findpwd.this, "找回密码") {
                    @Override
                    protected String doInBackground(Void... params) {
                        return RequestUtil.findpwd(username, mail);
                    }

                    @Override
                    void onSuccess(JSONObject json) {
                        // Only a reply with success true reaches here, and the screen stays open
                        // afterwards.
                        showTipInfo("密码已发送到您的邮箱!");
                    }
                }.execute();
            }
        });
    }
}
