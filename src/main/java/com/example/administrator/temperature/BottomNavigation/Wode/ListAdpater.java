/*
 * Adapts two parallel string lists to rows of item_list_gengxin. list sets the row count and the
 * body text, and list_title supplies the heading at the same index.
 */
package com.example.administrator.temperature.BottomNavigation.Wode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.temperature.R;

import java.util.ArrayList;
import java.util.List;

public class ListAdpater extends BaseAdapter  {

    List<String> list=new ArrayList<>();
    List<String> list_title=new ArrayList<>();

    private Context context=null;

    /**
     * Both lists are kept by reference, replacing the initial ArrayLists, so later edits show
     * after notifyDataSetChanged.
     */
    public ListAdpater(Context context,List<String> list, List<String> list_title){
        this.context=context;
        this.list=list;
        this.list_title=list_title;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The ViewHolder stored in the tag avoids findViewById on recycled rows. Each list is
     * bounds-checked on its own: with 3 bodies and 2 titles, row 2 sets only its body and leaves
     * the title TextView as it was.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder=null;
        View item=null;

        if(convertView==null) {
            holder = new ViewHolder();
            // With a null root the attach flag has no effect, so the view comes back unattached
            // and without parent layout params.
            item = LayoutInflater.from(context).inflate(R.layout.item_list_gengxin, null, true);

            holder.text=(TextView)item.findViewById(R.id.textView106);
            holder.text_title=(TextView)item.findViewById(R.id.textView105);

            item.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
            item = convertView;
        }

        if(position<list.size()) {
            holder.text.setText(list.get(position));
        }

        if(position<list_title.size()) {
            holder.text_title.setText(list_title.get(position));
        }

        return item;
    }

    class ViewHolder{
        private TextView text;
        private TextView text_title;
    }
}
