/*
 * Shows comments, each with a name, its text and up to three attached pictures loaded from the
 * server. Tapping the picture strip opens a photo detail screen with the whole comment. A new row
 * is inflated on every call, so no recycled state carries over between rows.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zm.na.R;
import com.zm.na.activity.HuodongPhotoDetail;
import com.zm.na.bean.HuodongComment;

import java.util.List;

public class HuodongCommentAdpater extends BaseAdapter {
	private Context context;
	private List<HuodongComment> list;
	private BitmapUtils bu;

	public HuodongCommentAdpater(Context context, List<HuodongComment> list) {
		this.context = context;
		this.list = list;
		this.bu = new BitmapUtils(context);
		// The default loading image shows in each picture slot until its download finishes.
		bu.configDefaultLoadingImage(R.drawable.default_xwdt);
	}

	@Override
	public int getCount() {
		return list.size();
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
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The passed convertView is ignored and replaced, so every bind costs a full inflate.
		convertView = inflater.inflate(R.layout.comment_item, null);
		final HuodongComment huodongComment = list.get(position);

		final ListItemView listItemView = new ListItemView();
		listItemView.name = (TextView) convertView.findViewById(R.id.text_name);
		listItemView.content = (TextView) convertView.findViewById(R.id.text_content);
		listItemView.layout=(LinearLayout) convertView.findViewById(R.id.linearLayout);
		listItemView.img_one=(ImageView) convertView.findViewById(R.id.img_one);
		listItemView.img_two=(ImageView) convertView.findViewById(R.id.img_two);
		listItemView.img_three=(ImageView) convertView.findViewById(R.id.img_three);
		listItemView.name.setText(huodongComment.getName());
		listItemView.content.setText(huodongComment.getContent());

		List<String> path = huodongComment.getPath();
		// Paths are relative to the server base address. Only the first three fill slots; for
		// example, with five paths, indexes 3 and 4 are skipped. A null or empty list hides the
		// strip.
		if (path != null && path.size() != 0) {
			for (int i = 0; i < path.size(); i++) {
				if (i == 0) {
					bu.display(listItemView.img_one,
							"http://app.portal.example:7080/" + path.get(i));
				} else if (i == 1) {
					bu.display(listItemView.img_two,
							"http://app.portal.example:7080/" + path.get(i));
				} else if (i == 2) {
					bu.display(listItemView.img_three,
							"http://app.portal.example:7080/" + path.get(i));
				}
			}
		}else{
			listItemView.layout.setVisibility(View.GONE);
		}
		
		
		// The listener is attached even when the strip is hidden, but a GONE view receives no
		// taps.
		listItemView.layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HuodongPhotoDetail.class);
				// NEW_TASK lets the start work from a context that is not an Activity. The comment
				// travels as the "news" extra, so HuodongComment must be Serializable or
				// Parcelable.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("news", huodongComment);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	public static class ListItemView {
		
		public TextView name;
		public LinearLayout layout;
		public ImageView img_one, img_two, img_three;
		public TextView content;
	}
}
