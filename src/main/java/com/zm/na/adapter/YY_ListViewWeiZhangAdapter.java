/*
 * Turns each WeiZhang record into a row of six text fields: time, place, behaviour, penalty
 * points, fine and payment status. Each value is prefixed with a fixed Chinese label, and the
 * points and the fine get a unit suffix, so a fine of "200" reads as 罚款：200元. A new row is
 * inflated on every getView call, and the holder only groups the views looked up during that call.
 * getItem and getItemId return fixed placeholders.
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
import com.zm.na.bean.WeiZhang;

import java.util.List;

public class YY_ListViewWeiZhangAdapter extends BaseAdapter {
	private int resouce;
	private List<WeiZhang> listItems;
	private LayoutInflater listContainer;
	private Context context;
	private FragmentActivity activity;
	private BitmapUtils bu;

	static class ListItemView {
		public TextView time;
		public TextView address;
		public TextView reason;
		public TextView marking;
		public TextView fine;
		public TextView ispay;
	}

	public YY_ListViewWeiZhangAdapter(Context context,
			FragmentActivity activity, List<WeiZhang> listItems, int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.resouce = resource;
		this.listItems = listItems;
		this.activity = activity;
		bu = new BitmapUtils(context);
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
	public View getView(int index, View cv, ViewGroup parent) {
		ListItemView lv = new ListItemView();
		WeiZhang wz = listItems.get(index);
		View view = listContainer.inflate(resouce, null);
		lv.time = (TextView) view.findViewById(R.id.time);
		lv.address = (TextView) view.findViewById(R.id.address);
		lv.reason = (TextView) view.findViewById(R.id.reason);
		lv.marking = (TextView) view.findViewById(R.id.marking);
		lv.fine = (TextView) view.findViewById(R.id.fine);
		lv.ispay = (TextView) view.findViewById(R.id.ispay);
		lv.time.setText("时间：" + wz.getTime());
		lv.address.setText("地点：" + wz.getAddress());
		lv.reason.setText("行为：" + wz.getReason());
		// String concatenation turns a null getter value into the text null instead of throwing.
		lv.marking.setText("扣分：" + wz.getMarking() + "分");
		lv.fine.setText("罚款：" + wz.getFine() + "元");
		// The payment status is shown exactly as given, with no label or suffix.
		lv.ispay.setText(wz.getIspay());
		return view;
	}
}
