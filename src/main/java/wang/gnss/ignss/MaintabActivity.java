/*
 * Tab container that hosts three activities as tab content, added in order: infolistactivity,
 * TerminalActivity and MyActivity. Each indicator is a tab_main_nav view built by getIndicatorView
 * with a title and a selector icon, and the same title serves as the tab's tag. Index 1 is
 * selected at start, so TerminalActivity is the first tab shown.
 */
package wang.gnss.ignss;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public class MaintabActivity extends TabActivity {
    private TabHost mTabHost;
    private LayoutInflater inflater;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ele_main_tab);

        inflater = LayoutInflater.from(this);
        /** 获取主tab选卡容器 */
        mTabHost = getTabHost();

        TabHost.TabSpec spec = null;

        // tab 1
        spec = mTabHost.newTabSpec("信息列表");
        spec.setContent(new Intent(this,infolistactivity.class));
        spec.setIndicator(getIndicatorView("信息列表",R.drawable.selector_icon_home));
        mTabHost.addTab(spec);
        // tab2
        TabHost.TabSpec spec3 = mTabHost.newTabSpec("终端信息");
        spec3.setContent(new Intent(this,TerminalActivity.class));
        spec3.setIndicator(getIndicatorView("终端信息",R.drawable.selector_carbody_home));
        mTabHost.addTab(spec3);


        // tab3
        TabHost.TabSpec spec6 = mTabHost.newTabSpec("我的");
        spec6.setContent(new Intent(this,MyActivity.class));
        spec6.setIndicator(getIndicatorView("我的",R.drawable.selector_more_home));
        mTabHost.addTab(spec6);
        // Index 1 is the second tab added, TerminalActivity.
        mTabHost.setCurrentTab(1);
    }

    /**
     * Inflates a fresh view on every call with no parent, because each tab needs its own indicator
     * instance, which the TabHost attaches itself; it then sets the icon and title.
     */
    private View getIndicatorView(String title,int icon){
        View v = inflater.inflate(R.layout.tab_main_nav, null);
        ImageView ivIcon = (ImageView) v.findViewById(R.id.ivIcon);
        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        ivIcon.setImageResource(icon);
        tvTitle.setText(title);
        return v;
    }

}
