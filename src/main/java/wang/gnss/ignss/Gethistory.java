package wang.gnss.ignss;

import android.app.ListActivity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wang.gnss.util.RequestUtil;

/**
 * 历史轨迹：终端在开始和结束时间之间的位置
 */
public class Gethistory extends ListActivity {
    List<String> data = new ArrayList<String>();
    infoadpter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new infoadpter(this, data);
        setListAdapter(adapter);
        Bundle bundle = getIntent().getExtras();
        new HistoryTask(bundle.getString("termed"), bundle.getString("starttime"), bundle.getString("endtime")).execute();
    }

    public void showTipInfo(String tip) {
        Toast.makeText(Gethistory.this, tip, Toast.LENGTH_SHORT).show();
    }

    private class HistoryTask extends AsyncTask<Void, Integer, String> {
        String termed;
        String starttime;
        String endtime;

        public HistoryTask(String termed, String starttime, String endtime) {
            this.termed = termed;
            this.starttime = starttime;
            this.endtime = endtime;
        }

        @Override
        protected String doInBackground(Void... params) {
            return RequestUtil.guiji(termed, starttime, endtime);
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
                    JSONArray rows = json.getJSONArray("rows");
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject pos = rows.getJSONObject(i);
                        data.add(pos.getString("time") + "\n" + pos.getString("lng") + ", " + pos.getString("lat"));
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showTipInfo("获取轨迹失败，错误代码：" + json.getString("errCode") + ", 错误消息：" + json.getString("errString"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
