/*
 * Shows the user's terminals for one group, and lets the user open a terminal's track picker or
 * add a terminal. onResume fetches the list every time the screen comes back, so a terminal added
 * on the next screen appears on return. The reply's rows array is kept alongside the display
 * strings, so a clicked position maps to the same terminal in both.
 */
package wang.gnss.ignss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wang.gnss.util.RequestUtil;

/**
 * 终端信息：我的终端列表，添加终端，选择终端查看轨迹
 */
public class TerminalActivity extends Activity {
    List<String> data = new ArrayList<String>();
    /**
     * rows and data are parallel: index i of one describes the same terminal as index i of the
     * other.
     */
    JSONArray rows = new JSONArray();
    infoadpter adapter;
    /**
     * 列出的分组，vtype为"0"时是顶层
     */
    String id = "0";
    /**
     * Both values stay "0" in this class; they are passed to the add screen and to every list
     * request.
     */
    String vtype = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terminal);
        ListView listView = (ListView) findViewById(R.id.terminal_list);
        adapter = new infoadpter(this, data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                try {
                    JSONObject terminal = rows.getJSONObject(position);
                    // The name is saved for the next screen to show, and commit writes it before
                    // that activity starts.
                    getSharedPreferences("SP", MODE_PRIVATE).edit().putString("termidname", terminal.getString("name")).commit();
                    Intent intent = new Intent(TerminalActivity.this, Guijitimepick.class);
                    intent.putExtra("termed", terminal.getString("id"));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.terminal_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TerminalActivity.this, addterminal.class);
                intent.putExtra("id", id);
                intent.putExtra("vtype", vtype);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        new ReplyTask(this, "获取终端") {
            @Override
            protected String doInBackground(Void... params) {
                return RequestUtil.getterminallist(id, vtype);
            }

            @Override
            void onSuccess(JSONObject json) throws JSONException {
                // rows is replaced and data rebuilt from scratch, so repeated resumes never
                // duplicate entries.
                rows = json.getJSONArray("rows");
                data.clear();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject terminal = rows.getJSONObject(i);
                    // Each entry shows the terminal name followed by its devid in parentheses.
                    data.add(terminal.getString("name") + "(" + terminal.getString("devid") + ")");
                }
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }
}
