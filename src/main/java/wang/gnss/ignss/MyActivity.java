/*
 * Fills the profile fields from the static user that MainActivity holds after login. On the logout
 * click it runs a background request, then clears the saved islogin flag and brings MainActivity
 * to the top of a cleared stack.
 */
package wang.gnss.ignss;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import wang.gnss.model.AppUser;
import wang.gnss.util.RequestUtil;

/**
 * 我的：登录用户的信息和退出登录
 */
public class MyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my);
        // MainActivity.loginUser must be set before this screen opens; if it is null, the first
        // getter call throws.
        AppUser user = MainActivity.loginUser;
        ((TextView) findViewById(R.id.my_realname)).setText(user.getRealname());
        ((TextView) findViewById(R.id.my_phone)).setText(user.getPhone());
        ((TextView) findViewById(R.id.my_email)).setText(user.getEmail());
        ((TextView) findViewById(R.id.my_idcard)).setText(user.getIdcard());
        ((TextView) findViewById(R.id.my_address)).setText(user.getAddress());
        findViewById(R.id.my_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LogoutTask().execute();
            }
        });
    }

    private class LogoutTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... params) {
            return RequestUtil.tuichu();
        }

        @Override
        protected void onPostExecute(String result) {
            // The server's reply is never checked, so the local logout happens even with no
            // network.
            super.onPostExecute(result);
            // 回到登录页，不再自动登录
            getSharedPreferences("SP", MODE_PRIVATE).edit().putBoolean("islogin", false).commit();
            Intent intent = new Intent(MyActivity.this, MainActivity.class);
            // CLEAR_TOP finishes the activities above an existing MainActivity instead of stacking
            // a new login screen over the tabs.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
