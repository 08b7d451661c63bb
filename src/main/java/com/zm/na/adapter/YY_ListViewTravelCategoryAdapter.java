/*
 * Adapts FoodCategory beans to a choice list in which the currently chosen category is marked. The
 * selection lives in the static field YY_TravelList.foodcategor. getView inflates a fresh row on
 * every call, sets the name, and for the matching entry shows the check image and recolors the
 * name.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.activity.YY_TravelList;
import com.zm.na.bean.FoodCategory;

import java.util.List;

public class YY_ListViewTravelCategoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater listContainer;
    private int resource;
    private List<FoodCategory> listItems;

    public YY_ListViewTravelCategoryAdapter(Context context, List<FoodCategory> list, int resource) {
        this.context = context;
        listContainer = LayoutInflater.from(context);
        this.resource = resource;
        listItems = list;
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
        FoodCategory fa = listItems.get(position);
        // A new row is inflated on every call, so the mark and the color start from the layout's
        // defaults. Entries that are not chosen need no reset.
        View view = listContainer.inflate(resource, null);
        // 自定义视图
        ListItemView listItemView = new ListItemView();
        listItemView.name = (TextView) view.findViewById(R.id.name);
        listItemView.choose_img = (ImageView) view.findViewById(R.id.is_choose_img);
        listItemView.name.setText(fa.getName());
        // When no selection is stored, the entry with an empty id is marked instead. getId must
        // not return null here, or equals throws.
        if(YY_TravelList.foodcategor == null) {
            if(fa.getId().equals("")) {
                listItemView.choose_img.setVisibility(View.VISIBLE);
                // This fixed ARGB color is applied only to the chosen entry's name.
                listItemView.name.setTextColor(0xFF7800FE);
            }
        } else {
            // Ids are compared with equals, so a matching entry is marked even if it is a
            // different object from the stored one. Several entries sharing that id would all be
            // marked.
            if(YY_TravelList.foodcategor.getId().equals(fa.getId())) {
                listItemView.choose_img.setVisibility(View.VISIBLE);
                listItemView.name.setTextColor(0xFF7800FE);
            }
        }
        // The holder is tagged onto the row so code holding it can reach the name and mark views.
        view.setTag(listItemView);
        return view;
    }

    static class ListItemView {
        public TextView name;
        public ImageView choose_img;
    }
}
