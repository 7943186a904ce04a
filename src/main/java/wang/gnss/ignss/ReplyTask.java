/*
 * Subclasses supply doInBackground, which returns the raw reply text, and onSuccess, which takes
 * the parsed JSON. The context and action label are fixed at construction and are used only for
 * toasts.
 */
package wang.gnss.ignss;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台调用服务器，界面线程读返回：成功交给onSuccess，失败或返回数据有误时提示，无返回提示无网络
 */
abstract class ReplyTask extends AsyncTask<Void, Integer, String> {
    private final Context context;
    private final String action;

    ReplyTask(Context context, String action) {
        this.context = context;
        this.action = action;
    }

    /**
     * Runs on the UI thread; a JSONException thrown here lands in the same catch as a malformed
     * reply.
     */
    abstract void onSuccess(JSONObject json) throws JSONException;

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (result == null) {
                showTipInfo("无网络链接！！！请检查网络");
                return;
            }
            JSONObject json = new JSONObject(result);
            // A reply without success, or a failure without errCode or errString, throws and gives
            // the generic data-error toast instead.
            if (json.getBoolean("success")) {
                onSuccess(json);
            } else {
                showTipInfo(action + "失败，错误代码：" + json.getString("errCode") + ", 错误消息：" + json.getString("errString"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showTipInfo(action + "失败，服务器返回数据错误！");
        }
    }

    void showTipInfo(String tip) {
        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
    }
}
