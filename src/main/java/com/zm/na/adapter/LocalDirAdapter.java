/*
 * Drives an expandable list of local directory groups taken from one LocalDirEntity. Each group
 * row shows a name and an icon loaded from the server. Each group has exactly one child row, which
 * holds a grid of all that group's items, built by a new LocalDirGridViewAdapter on each bind. The
 * content list must hold LocalEntity objects, because each group access casts to that type.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.entity.LocalChildEntity;
import com.zm.na.entity.LocalDirEntity;
import com.zm.na.entity.LocalEntity;
import com.zm.na.util.BitmapManager;
import com.zm.na.util.StringUtils;
import com.zm.na.view.TabGridview;

import java.util.List;

public class LocalDirAdapter extends BaseExpandableListAdapter{
	private Context mContext;
	private LayoutInflater lf;
	private LocalDirEntity entity;
	private BitmapManager manager;
	
	public LocalDirAdapter(Context context, LocalDirEntity entity) {
		this.mContext = context;
		this.entity = entity;
		this.lf = LayoutInflater.from(this.mContext);
		manager = new BitmapManager();
	}
	
	@Override
	public int getGroupCount() {
		return entity.getContent().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group has one child, and that single child view shows the group's whole list as a
		// grid.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return entity.getContent().get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns one item of the group's list rather than the grid row. Since getChildrenCount
		// gives only position 0, this is the group's first item, and an empty group list throws
		// here.
		return ((LocalEntity) entity.getContent().get(groupPosition)).getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are positions, so they stay stable only while the content does not change.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view,
			ViewGroup parent) {
		if(view == null){
			view = lf.inflate(R.layout.local_group_item, null);
		}
		ImageView img = (ImageView) view.findViewById(R.id.local_group_icon);
		TextView title = (TextView) view.findViewById(R.id.local_group_title);
		LocalEntity group = (LocalEntity) entity.getContent().get(groupPosition);
		
		title.setText(group.getName());
		// StringUtils.isEmpty guards the download. An empty path clears the drawable so that a
		// recycled group row shows the default icon as its background.
		if(!StringUtils.isEmpty(group.getIconImg())){
		manager.loadBitmap("http://app.portal.example:7080/"+group.getIconImg(), img, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_locadirimg),46,56);
		}else{
			img.setImageDrawable(null);
			img.setBackgroundResource(R.drawable.default_locadirimg);
		}
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup parent) {
		if(view == null){
			view = lf.inflate(R.layout.local_child_item, null);
		}
		TabGridview gridView = (TabGridview) view.findViewById(R.id.local_child_gridview);
		List<LocalChildEntity> list = ((LocalEntity) entity.getContent().get(groupPosition)).getList();
		// A new adapter is set on every bind, replacing whatever a recycled view held.
		gridView.setAdapter(new LocalDirGridViewAdapter(list, mContext));
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
