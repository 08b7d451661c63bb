/*
 * Adapts TelecineGallery beans to list rows that each show one image loaded from the bean's path.
 * Every call to getView inflates a new row and forces its height to 100 dp converted to pixels. It
 * then hands the image view and path to xUtils BitmapUtils, which shows the configured placeholder
 * while loading and if loading fails.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zm.na.R;
import com.zm.na.bean.TelecineGallery;
import com.zm.na.util.DisplayUtils;

import java.util.List;

public class YY_ListViewTelecineGalleryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater listContainer;
    private int resource;
    private List<TelecineGallery> listItems;
    private FragmentActivity activity;
    private BitmapUtils bu;

    public YY_ListViewTelecineGalleryAdapter(Context context, FragmentActivity activity, List<TelecineGallery> list, int resource) {
        this.context = context;
        listContainer = LayoutInflater.from(context);
        this.resource = resource;
        listItems = list;
        this.activity = activity;
        // One drawable serves as both the loading and the load-failed placeholder, so a row shows
        // it until the real image arrives, or in its place if loading fails.
        bu = new BitmapUtils(context);
        bu.configDefaultLoadingImage(R.drawable.telecine_bg);
        bu.configDefaultLoadFailedImage(R.drawable.telecine_bg);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        TelecineGallery tc = listItems.get(position);
        View view = listContainer.inflate(resource, null);
        // 自定义视图
        ListItemView listItemView = new ListItemView();
        listItemView.img = (ImageView) view.findViewById(R.id.item_img);

        // AbsListView.LayoutParams is used because the row's parent is the list itself. Width
        // matches the list and height is 100 dp converted to pixels by DisplayUtils.dip2px, so
        // every row has the same height whatever image it holds.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(100F, context));
        view.setLayoutParams(param);

        // BitmapUtils loads asynchronously, so the image may appear after getView has returned.
        bu.display(listItemView.img, tc.getPath());
        view.setTag(listItemView);
        return view;
    }

    static class ListItemView {
        public ImageView img;
        public TextView title;
    }
}
