/*
 * Adapts Topics beans to list rows that hold up to two topic cards side by side. Position 0 may
 * carry a head topic, shown as a single card with a 150 dp image in the left slot while the right
 * slot is gone. Otherwise each row fills its left and right slots from the bean's left and right
 * topics with 100 dp images, and makes a slot invisible when its topic is null. Each filled card
 * gets an ItemOnClickListener that opens YY_TopicsDetail with that card's topic and the adapter's
 * type string. Images load through the app's BitmapsUtils wrapper at half scale, with one shared
 * placeholder.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.activity.YY_TopicsDetail;
import com.zm.na.bean.Topics;
import com.zm.na.util.BitmapsUtils;
import com.zm.na.util.DisplayUtils;

import java.util.List;

public class YY_ListViewTopicsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater listContainer;
    private int resource;
    private List<Topics> listItems;
    /**
     * An opaque string that is passed unchanged to the detail screen as the "type" extra.
     */
    private String type;
    private BitmapsUtils bitmap;

    public YY_ListViewTopicsAdapter(Context context, List<Topics> data, int resource, String type) {
        this.context = context;
        listContainer = LayoutInflater.from(context);
        this.resource = resource;
        listItems = data;
        this.type = type;
        bitmap = new BitmapsUtils(context);
        // Half scale is set on the wrapper before any image is shown. The placeholders are set on
        // the loader the wrapper exposes through getBitmap.
        bitmap.setScale(0.5f);
        bitmap.getBitmap().configDefaultLoadingImage(R.drawable.yy_topics_default);
        bitmap.getBitmap().configDefaultLoadFailedImage(R.drawable.yy_topics_default);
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
        Topics tp = listItems.get(position);
        ListItemView lv;
        // Holder pattern: the ten card views are looked up once when a row is inflated and cached
        // as its tag. Recycled rows reuse them.
        if (cv == null) {
            cv = listContainer.inflate(resource, null);

            lv = new ListItemView();
            lv.left_linear = (LinearLayout) cv.findViewById(R.id.left_linear);
            lv.left_img = (ImageView) cv.findViewById(R.id.left_img);
            lv.left_title = (TextView) cv.findViewById(R.id.left_title);
            lv.left_comm_num = (TextView) cv.findViewById(R.id.left_comm_num);
            lv.left_dz_num = (TextView) cv.findViewById(R.id.left_dz_num);

            lv.right_linear = (LinearLayout) cv.findViewById(R.id.right_linear);
            lv.right_img = (ImageView) cv.findViewById(R.id.right_img);
            lv.right_title = (TextView) cv.findViewById(R.id.right_title);
            lv.right_comm_num = (TextView) cv.findViewById(R.id.right_comm_num);
            lv.right_dz_num = (TextView) cv.findViewById(R.id.right_dz_num);

            cv.setTag(lv);
        } else {
            lv = (ListItemView) cv.getTag();
        }

        // Only position 0 checks for a head topic; getHead is not read for any later row.
        if (position == 0) {
            if (tp.getHead() != null) {
                // The head card's image is 150 dp tall, against 100 dp for normal cards. Layout
                // params are set on every bind because a recycled row may still hold the other
                // height.
                lv.left_img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(150F, context)));
                bitmap.getBitmap().display(lv.left_img, tp.getHead().getListImg());
                lv.left_linear.setVisibility(View.VISIBLE);
                lv.left_title.setText(tp.getHead().getTitle());
                lv.left_comm_num.setText(tp.getHead().getCommentsTotal());
                lv.left_dz_num.setText(tp.getHead().getPraise());
                lv.left_linear.setOnClickListener(new ItemOnClickListener(tp.getHead()));
                // GONE hides the right slot and drops its space, unlike the INVISIBLE used for a
                // missing topic below.
                lv.right_linear.setVisibility(View.GONE);
            } else {
                if (tp.getLeft() != null) {
                    lv.left_img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(100F, context)));
                    bitmap.getBitmap().display(lv.left_img, tp.getLeft().getListImg());
                    lv.left_linear.setVisibility(View.VISIBLE);
                    lv.left_title.setText(tp.getLeft().getTitle());
                    lv.left_comm_num.setText(tp.getLeft().getCommentsTotal());
                    lv.left_dz_num.setText(tp.getLeft().getPraise());
                    lv.left_linear.setOnClickListener(new ItemOnClickListener(tp.getLeft()));
                } else {
                    // INVISIBLE hides the slot but keeps its space in the layout.
                    lv.left_linear.setVisibility(View.INVISIBLE);
                }
                if (tp.getRight() != null) {
                    lv.right_img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(100F, context)));
                    bitmap.getBitmap().display(lv.right_img, tp.getRight().getListImg());
                    lv.right_linear.setVisibility(View.VISIBLE);
                    lv.right_title.setText(tp.getRight().getTitle());
                    lv.right_comm_num.setText(tp.getRight().getCommentsTotal());
                    lv.right_dz_num.setText(tp.getRight().getPraise());
                    lv.right_linear.setOnClickListener(new ItemOnClickListener(tp.getRight()));
                } else {
                    lv.right_linear.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // Rows after the first follow the same two-slot logic as a first row that has no head
            // topic.
            if (tp.getLeft() != null) {
                lv.left_img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(100F, context)));
                bitmap.getBitmap().display(lv.left_img, tp.getLeft().getListImg());
                lv.left_linear.setVisibility(View.VISIBLE);
                lv.left_title.setText(tp.getLeft().getTitle());
                lv.left_comm_num.setText(tp.getLeft().getCommentsTotal());
                lv.left_dz_num.setText(tp.getLeft().getPraise());
                lv.left_linear.setOnClickListener(new ItemOnClickListener(tp.getLeft()));
            } else {
                lv.left_linear.setVisibility(View.INVISIBLE);
            }
            // Both branches set right_linear's visibility, which also undoes the GONE that a
            // recycled head row may carry.
            if (tp.getRight() != null) {
                lv.right_img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(100F, context)));
                bitmap.getBitmap().display(lv.right_img, tp.getRight().getListImg());
                lv.right_linear.setVisibility(View.VISIBLE);
                lv.right_title.setText(tp.getRight().getTitle());
                lv.right_comm_num.setText(tp.getRight().getCommentsTotal());
                lv.right_dz_num.setText(tp.getRight().getPraise());
                lv.right_linear.setOnClickListener(new ItemOnClickListener(tp.getRight()));
            } else {
                lv.right_linear.setVisibility(View.INVISIBLE);
            }
        }
        return cv;
    }

    /**
     * Each listener is bound to one topic. A new one is created on every bind, so a recycled card
     * opens the topic it now shows.
     */
    class ItemOnClickListener implements View.OnClickListener {
        Topics tp;

        public ItemOnClickListener(Topics tp) {
            this.tp = tp;
        }

        @Override
        public void onClick(View v) {
            // Dispatch is on the clicked view's id. The listener is attached only to left_linear
            // and right_linear, and both cases start the same screen with the same extras. A click
            // from any other id does nothing.
            switch (v.getId()) {
                case R.id.left_linear:
                    Intent left = new Intent(context, YY_TopicsDetail.class);
                    // The Topics object travels as an intent extra, so putExtra needs it to be
                    // Serializable or Parcelable.
                    left.putExtra("tp", tp);
                    left.putExtra("type", type);
                    context.startActivity(left);
                    break;
                case R.id.right_linear:
                    Intent rigth = new Intent(context, YY_TopicsDetail.class);
                    rigth.putExtra("tp", tp);
                    rigth.putExtra("type", type);
                    context.startActivity(rigth);
                    break;
            }
        }
    }

    /**
     * Cached child views of one row, five for each slot.
     */
    static class ListItemView {
        private LinearLayout left_linear;
        private ImageView left_img;
        private TextView left_title;
        private TextView left_comm_num;
        private TextView left_dz_num;

        private LinearLayout right_linear;
        private ImageView right_img;
        private TextView right_title;
        private TextView right_comm_num;
        private TextView right_dz_num;
    }
}
