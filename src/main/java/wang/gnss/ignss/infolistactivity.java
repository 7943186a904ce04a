/*
 * Shows push messages in a paging list, keeping the models in data and the display strings in
 * data1 side by side. tuisongTask fetches a page starting at num, skips rows whose id is already
 * loaded, and puts new rows at the front when num is 0 or at the end otherwise. It then sets num
 * to the loaded count. loadMore waits two seconds on a worker thread, then starts another fetch
 * only if fewer than total rows are loaded. onResume and the list's load-more callback both go
 * through it.
 */
package wang.gnss.ignss;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wang.gnss.model.tuisongmodel;
import wang.gnss.util.RequestUtil;

public class infolistactivity extends Activity {
    private LoadMoreListView listView;
    infoadpter adapter;
    int total;
    /**
     * Parallel to data1: the same index refers to the same message in both lists, so inserts must
     * always touch both.
     */
    List<tuisongmodel> data=new ArrayList<tuisongmodel>();
    List<String>data1=new ArrayList<>();
    DatabaseHelper helper;
    /**
     * Start position for the next fetch; 0 means a refresh from the top, otherwise the count of
     * rows already held.
     */
    int num=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infolist);
        listView=(LoadMoreListView)findViewById(R.id.infolist_list);
        adapter=new infoadpter(this,data1);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onloadMore() {

                loadMore();
            }
        });

        // First fetch with num at 0; onResume then schedules another check through loadMore.
        new tuisongTask().execute();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting num to 0 makes the next fetch a refresh, so new messages go above the ones
        // already shown.
        num=0;
        loadMore();
    }

    public void showTipInfo(String info) {
        Toast.makeText(infolistactivity.this, info, Toast.LENGTH_SHORT).show();
    }
    private class tuisongTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... voids) {
            // Passes the current num as a string and the fixed string "10" to
            // RequestUtil.gettuisong.
            return RequestUtil.gettuisong(num+"", "10");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

           if (result == null) {
               listView.setLoadCompleted();
               showTipInfo("无网络链接！！！请检查网络");
               return;
           }
           try {
               JSONObject jsonObject = new JSONObject(result);
               boolean success = jsonObject.getBoolean("success");
               if (success) {
                   showTipInfo("获取推送信息成功！");
                   JSONArray jsonArray = jsonObject.getJSONArray("rows");

                   // Total is what the server reports; loadMore compares data.size() to it to
                   // decide whether to fetch again.
                   total=jsonObject.getInt("total");



                   int i1=0;
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject1=jsonArray.getJSONObject(i);
                        tuisongmodel model=new tuisongmodel();
                        model.setId(jsonObject1.getInt("id"));
                        model.setPush(jsonObject1.getString("push"));
                        model.setCreattime(jsonObject1.getString("createtime"));

                        // Linear scan by id, so a message already in the list is never added
                        // twice, even when a refresh returns rows already shown.
                        boolean flag=false;
                        for (tuisongmodel infomodel:data)
                        {
                            if (infomodel.getId()==model.getId())
                            {
                                flag=true;
                                break;
                            }
                        }
                        if (!flag)
                        {
                            // On refresh i1 counts the new rows inserted so far, so they keep
                            // server order at the top: new rows A and B go to positions 0 and 1
                            // above the older items.
                            if (num==0){

                                data.add(i1,model);
                                data1.add(i1, "\n" + model.getPush() + "\n" + model.getCreattime() + "\n");
                                i1=i1+1;
                            }else {
                                data.add(model);
                                data1.add( "\n" + model.getPush() + "\n" + model.getCreattime() + "\n");
                            }

                        }



                    }
                   adapter.notifyDataSetChanged();
                   listView.setLoadCompleted();
                   // The next fetch starts after every row held so far, skipped duplicates
                   // included.
                   num=data.size();

               } else {
                   listView.setLoadCompleted();
                   showTipInfo("获取推送信息失败，错误代码：" + jsonObject.getString("errCode") + ", 错误消息：" + jsonObject.getString("errString"));
               }

           } catch (JSONException e) {
               e.printStackTrace();
               listView.setLoadCompleted();
               showTipInfo("获取推送信息失败，服务器返回数据错误！");
           }
        }
    }
    /**
     * The two-second sleep runs on a new thread, not the UI thread, so the list stays responsive
     * while the load-more state shows.
     */
    private void loadMore() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


                // total is 0 until a fetch succeeds, so a check that runs before the first reply
                // arrives takes the "no refresh data" branch.
                if (data.size() < total) {
                    new tuisongTask().execute();
                }else {

                    infolistactivity.this
                            .runOnUiThread(new Runnable() {
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                    listView.setLoadCompleted();
                                    showTipInfo("无刷新数据！");
                                }
                            });
                }
            }

        }

                .start();
    }
}
