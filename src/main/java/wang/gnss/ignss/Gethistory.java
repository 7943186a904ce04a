/*
 * Lists a terminal's track. The terminal id and time range come from the starting intent's extras,
 * and a ReplyTask fetches the positions in the background. Each row of the reply is then appended
 * to the list shared with the adapter.
 */
package wang.gnss.ignss;

import android.app.ListActivity;
import android.os.Bundle;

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
        // The extras must hold termed, starttime and endtime; if getExtras returns null, the task
        // fails when it reads them.
        final Bundle bundle = getIntent().getExtras();
        new ReplyTask(this, "获取轨迹") {
            @Override
            protected String doInBackground(Void... params) {
                return RequestUtil.guiji(bundle.getString("termed"), bundle.getString("starttime"), bundle.getString("endtime"));
            }

            @Override
            void onSuccess(JSONObject json) throws JSONException {
                JSONArray rows = json.getJSONArray("rows");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject pos = rows.getJSONObject(i);
                    // Each entry is the time, a line break, then lng and lat joined by a comma.
                    data.add(pos.getString("time") + "\n" + pos.getString("lng") + ", " + pos.getString("lat"));
                }
                // The adapter holds this same list, so it only needs telling that rows were added.
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }
}
