/*
 * Adapts TravelGallery beans to grid cells that each show one image from the bean's path. getView
 * inflates a new cell on every call and sets its height to 150 dp in pixels at full column width.
 * It then lets xUtils BitmapUtils load the image asynchronously, with lv_item_default shown while
 * loading or after a failure.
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

import com.lidroid.xutils.BitmapUtils;
import com.zm.na.R;
import com.zm.na.bean.TravelGallery;
import com.zm.na.util.DisplayUtils;

import java.util.List;

public class YY_ListViewTravelGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater listContainer;
    private int resource;
    private List<TravelGallery> listItems;
    private FragmentActivity activity;
    private BitmapUtils bu;

    public YY_ListViewTravelGridAdapter(Context context, FragmentActivity activity, List<TravelGallery> list, int resource) {
        this.context = context;
        listContainer = LayoutInflater.from(context);
        this.resource = resource;
        listItems = list;
        this.activity = activity;
        bu = new BitmapUtils(context);
        // One drawable serves as both placeholders, so a cell shows it until the image arrives, or
        // in its place if loading fails.
        bu.configDefaultLoadingImage(R.drawable.lv_item_default);
        bu.configDefaultLoadFailedImage(R.drawable.lv_item_default);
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
        TravelGallery fg = listItems.get(position);
        View view = listContainer.inflate(resource, null);

        ListItemView listItemView = new ListItemView();
        listItemView.img = (ImageView) view.findViewById(R.id.gridview_img);
        // AbsListView.LayoutParams is used because the cell sits directly in the grid. The fixed
        // 150 dp height gives every cell the same height, whatever the size of the loaded image.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(150F, context));
        view.setLayoutParams(param);

        // The path goes to BitmapUtils as is. BitmapUtils fetches and caches the image off the UI
        // thread, so it may appear after getView has returned.
        bu.display(listItemView.img, fg.getPath());
        view.setTag(listItemView);
        return view;
    }

    /**
     * Holder for the cell's single image view, tagged onto the cell.
     */
    static class ListItemView {
        public ImageView img;
    }
}
