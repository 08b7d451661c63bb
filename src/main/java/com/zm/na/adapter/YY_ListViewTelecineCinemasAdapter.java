/*
 * Adapts a list of TelecineCinemas beans to list rows that each show a name and a distance text.
 * The list given to the constructor is kept by reference, so getCount and getView read whatever it
 * holds at the moment the list view asks. getView inflates a fresh row from the given layout
 * resource on every call and fills it from the bean at that position.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zm.na.R;
import com.zm.na.bean.TelecineCinemas;

import java.util.List;

public class YY_ListViewTelecineCinemasAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater listContainer;
    private int resource;
    private List<TelecineCinemas> listItems;
    private FragmentActivity activity;
    private BitmapUtils bu;

    public YY_ListViewTelecineCinemasAdapter(Context context, FragmentActivity activity, List<TelecineCinemas> list, int resource) {
        this.context = context;
        listContainer = LayoutInflater.from(context);
        this.resource = resource;
        listItems = list;
        this.activity = activity;
        // The loader uses the same drawable for both the loading state and the load-failed state.
        bu = new BitmapUtils(context);
        bu.configDefaultLoadingImage(R.drawable.telecine_bg);
        bu.configDefaultLoadFailedImage(R.drawable.telecine_bg);
    }

    @Override
    public int getCount() {
        // The row count follows the live size of the list held by reference.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        TelecineCinemas tc = listItems.get(position);
        // Inflating with a null parent builds a new row on every call. The convertView argument is
        // never consulted, so no row is reused.
        View view = listContainer.inflate(resource, null);
        // 自定义视图
        ListItemView listItemView = new ListItemView();
        listItemView.name = (TextView) view.findViewById(R.id.name);
        listItemView.distance = (TextView) view.findViewById(R.id.distance);
        listItemView.name.setText(tc.getName());
        listItemView.distance.setText(tc.getDistance());
        // The holder is stored as the row's tag so that code holding the row can reach its two
        // text views.
        view.setTag(listItemView);
        return view;
    }

    static class ListItemView {
        public TextView name;
        public TextView distance;
    }
}
