/*
 * Adapts TopicsComment beans to list rows showing the creation time, user name and comment text.
 * Rows are recycled through a holder kept as the row tag. The three text views are found once per
 * inflated row, and only their texts are rewritten on each bind.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.bean.TopicsComment;

import java.util.List;

public class YY_ListViewTopicsCommentAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater listContainer;
    private int resource;
    private List<TopicsComment> listItems;

    public YY_ListViewTopicsCommentAdapter(Context context, List<TopicsComment> data, int resource) {
        this.context = context;
        listContainer = LayoutInflater.from(context);
        this.resource = resource;
        listItems = data;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        TopicsComment tc = listItems.get(position);
        ListItemView lv;

        // convertView is null only for rows the list has not built yet. Otherwise its tag is the
        // holder set in this branch.
        if (cv == null) {
            cv = listContainer.inflate(resource, null);

            lv = new ListItemView();
            lv.time = (TextView) cv.findViewById(R.id.time);
            lv.name = (TextView) cv.findViewById(R.id.name);
            lv.conent = (TextView) cv.findViewById(R.id.content);

            cv.setTag(lv);
        } else {
            lv = (ListItemView) cv.getTag();
        }

        // All three texts are set on every bind, so a recycled row keeps nothing from the comment
        // it showed before.
        lv.time.setText(tc.getCreateDate());
        lv.name.setText(tc.getUsername());
        lv.conent.setText(tc.getContent());

        return cv;
    }

    /**
     * Holder for the three text views of one row.
     */
    static class ListItemView {
        public TextView time;
        public TextView name;
        public TextView conent;
    }
}
