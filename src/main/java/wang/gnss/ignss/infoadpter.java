/*
 * List adapter that shows each string of a shared List<String> in one R.layout.infoadpeter row. It
 * keeps the caller's list reference, so the caller can change the list and call
 * notifyDataSetChanged to refresh the rows.
 */
package wang.gnss.ignss;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class infoadpter extends BaseAdapter {
    private List<String>mdata;
    private Context mcontext;

    public infoadpter(Context mcontext, List mdata) {
        this.mdata = mdata;
        this.mcontext = mcontext;
    }

    @Override
    public int getCount() {
        return mdata.size();
    }

    @Override
    public Object getItem(int position) {
        return mdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses a recycled row when one is given and keeps the TextView in a Holder tag, so
     * findViewById runs only when a row is first inflated.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder=null;
        if(convertView!=null)
        {
            holder=(Holder)convertView.getTag();

        } else{
            convertView= View.inflate(mcontext,R.layout.infoadpeter,null);
            holder=new Holder();
            holder.text=(TextView)convertView.findViewById(R.id.infotext);

            convertView.setTag(holder);
        }
        // The row text comes straight from the shared list at this position, so that list must
        // still hold at least getCount() items when rows are drawn.
        holder.text.setText(mdata.get(position));
        return convertView;
    }
    private static class Holder {
        public TextView text;


    }
}
