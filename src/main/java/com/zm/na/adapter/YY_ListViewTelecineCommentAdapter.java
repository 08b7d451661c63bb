/*
 * Adapts TelecineComment beans to list rows whose look depends on each bean's type. A normal
 * comment fills a rating bar, user name, time and text inside one container and hides the button.
 * The other two types hide that container and show a button that opens either the comment list
 * screen or the write-comment screen, passing YY_TelecineDetail's static telecine as the extra
 * "telecine". Rows are recycled: a holder is built on first inflation, tagged onto the row and
 * read back when convertView returns.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zm.na.R;
import com.zm.na.activity.YY_TelecineCommentList;
import com.zm.na.activity.YY_TelecineDetail;
import com.zm.na.activity.YY_TelecineWriteComment;
import com.zm.na.bean.TelecineComment;

import java.util.List;

public class YY_ListViewTelecineCommentAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater listContainer;
    private int resource;
    private List<TelecineComment> listItems;
    private FragmentActivity activity;
    private BitmapUtils bu;

    public YY_ListViewTelecineCommentAdapter(Context context, FragmentActivity activity, List<TelecineComment> list, int resource) {
        this.context = context;
        listContainer = LayoutInflater.from(context);
        this.resource = resource;
        listItems = list;
        this.activity = activity;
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
        TelecineComment tc = listItems.get(position);
        ListItemView listItemView;
        // On a row's first use, inflate it and look up all six child views once. They are cached
        // in the holder tag so recycled rows skip findViewById.
        if (convertView == null) {
            listItemView = new ListItemView();
            convertView = listContainer.inflate(resource, null);
            listItemView.ratingBar = (RatingBar) convertView.findViewById(R.id.rating);
            listItemView.username = (TextView) convertView.findViewById(R.id.username);
            listItemView.time = (TextView) convertView.findViewById(R.id.time);
            listItemView.btn = (Button) convertView.findViewById(R.id.pl_btn);
            listItemView.pl_linear = (LinearLayout) convertView.findViewById(R.id.pl_linear);
            listItemView.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(listItemView);
        } else {
            // A recycled row carries the holder set in the branch above, so this cast holds for
            // every row this adapter inflated.
            listItemView = (ListItemView) convertView.getTag();
        }
        // Each branch sets the visibility of both the container and the button, because a recycled
        // row may still show the state of an item of another type. A type that matches none of the
        // three leaves the row exactly as it was last bound.
        if(tc.getType() == TelecineComment.TYPE_NOR) {
            listItemView.btn.setVisibility(View.GONE);
            listItemView.pl_linear.setVisibility(View.VISIBLE);
            // The score string is parsed as a float, so "4.5" gives a rating of 4.5. A null score
            // makes parseFloat throw NullPointerException, and a non-numeric one makes it throw
            // NumberFormatException while the row is being bound.
            listItemView.ratingBar.setRating(Float.parseFloat(tc.getScore()));
            listItemView.username.setText(tc.getUsername());
            listItemView.time.setText(tc.getCreateDate());
            listItemView.content.setText(tc.getContent());
        } else if(tc.getType() == TelecineComment.TYPE_BTN){
            listItemView.pl_linear.setVisibility(View.GONE);
            listItemView.btn.setVisibility(View.VISIBLE);
            listItemView.btn.setText("点击查看评论或者写评论!");
            // A new listener replaces any listener left on the recycled button, so a click opens
            // the screen that matches this row's type.
            listItemView.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, YY_TelecineCommentList.class);
                    // The extra is read from YY_TelecineDetail's static field when the button is
                    // clicked, not from the comment bean. It therefore carries whatever that field
                    // holds at the moment of the click.
                    intent.putExtra("telecine", YY_TelecineDetail.telecine);
                    activity.startActivity(intent);
                }
            });
        } else if(tc.getType() == TelecineComment.TYPE_NULL) {
            listItemView.pl_linear.setVisibility(View.GONE);
            listItemView.btn.setVisibility(View.VISIBLE);
            listItemView.btn.setText("还没评论,点击写评论!");
            listItemView.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This passes the same extra as the other button, but the target is the
                    // write-comment screen.
                    Intent intent = new Intent(activity, YY_TelecineWriteComment.class);
                    intent.putExtra("telecine", YY_TelecineDetail.telecine);
                    activity.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    static class ListItemView {
        public RatingBar ratingBar;
        public TextView username;
        public TextView time;
        public TextView content;
        public Button btn;
        public LinearLayout pl_linear;
    }
}
