/*
 * Shows each LocalChildEntity name in a grid cell. A tap starts a Baidu LocationClient whose
 * listener stops the client on the first result. If the location type is usable, the listener then
 * opens MapDirActivity with the child's id and the position as text.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.zm.na.R;
import com.zm.na.activity.MapDirActivity;
import com.zm.na.entity.LocalChildEntity;

import java.util.List;

/**
 * 周边分类下的子分类网格。点击一个子分类，先取得当前位置，再打开该分类在附近的地点列表
 */
public class LocalDirGridViewAdapter extends BaseAdapter {
	private List<LocalChildEntity> list;
	private Context mContext;
	private LayoutInflater lf;

	public LocalDirGridViewAdapter(List<LocalChildEntity> list, Context context) {
		this.list = list;
		this.mContext = context;
		lf = LayoutInflater.from(context);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = lf.inflate(R.layout.localdir_grid_item, parent, false);
		}
		final LocalChildEntity child = list.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.localdir_grid_item_name);
		name.setText(child.getName());
		// The listener is set on every bind and replaces the old one, so a recycled cell always
		// opens the child it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 定位后把经度(point1)、纬度(point2)交给地点列表
				final LocationClient client = new LocationClient(mContext.getApplicationContext());
				// Each tap makes a new client tied to the application context; the callback stops
				// it after one result.
				client.registerLocationListener(new BDLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation location) {
						client.stop();
						// 定位失败时不打开地点列表，提示用户
						int type = location == null ? 0 : location.getLocType();
						// A null location maps to type 0, which is not one of the accepted types,
						// so it takes the failure path.
						if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
								&& type != BDLocation.TypeOffLineLocation && type != BDLocation.TypeCacheLocation) {
							Toast.makeText(mContext, "获取数据失败,请查看网络连接是否顺畅", Toast.LENGTH_SHORT).show();
							return;
						}
						Intent intent = new Intent(mContext, MapDirActivity.class);
						intent.putExtra("id", child.getId());
						// The coordinates are passed as text from Double.toString, so 120.15
						// becomes "120.15".
						intent.putExtra("point1", Double.toString(location.getLongitude()));
						intent.putExtra("point2", Double.toString(location.getLatitude()));
						mContext.startActivity(intent);
					}

					public void onReceivePoi(BDLocation poiLocation) {
					}
				});
				client.start();
			}
		});
		return convertView;
	}
}
