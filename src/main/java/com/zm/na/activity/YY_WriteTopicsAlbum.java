/*
 * Shows the device images returned by AlbumProvider in a grid, lets the user mark one, and returns
 * its path. Each Album in alist carries a selection flag. A grid tap leaves exactly one item
 * flagged. The action-bar button returns the first flagged path under "path" with RESULT_OK, or an
 * empty string if none is flagged.
 */
package com.zm.na.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zm.na.R;
import com.zm.na.adapter.GridViewAlbumAdapter;
import com.zm.na.bean.Album;
import com.zm.na.provider.AlbumProvider;
import com.zm.na.util.YY_ActionBar;
import com.zm.na.view.CustomLoadProgress;

import java.util.ArrayList;
import java.util.List;

public class YY_WriteTopicsAlbum extends SherlockFragmentActivity {
	
	private View customView;
	
	private RelativeLayout root_relat;
	
	private CustomLoadProgress load_progress;
	
	private GridView gridView;
	
	private GridViewAlbumAdapter gAdapter;
	
	/**
	 * The adapter and both listeners share this one list, and it is changed in place so the
	 * adapter sees the updates.
	 */
	private List<Album> alist=new ArrayList<Album>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_writetopics_album);
		setActionBar();
		initControls();
	}
	
	public void setActionBar(){
		getSupportActionBar();
		customView = getLayoutInflater().inflate(R.layout.custombar, null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(), customView, "相册");
		RelativeLayout right_relat = (RelativeLayout) customView
				.findViewById(R.id.right_relative);
		Button right_btn = (Button) customView.findViewById(R.id.right_btn);
		right_btn.setBackgroundResource(R.drawable.choose_enter);
		right_relat.setVisibility(View.VISIBLE);
		// The result is always RESULT_OK, even when nothing was chosen.
		right_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String imgpath="";
				// Grid taps keep at most one item flagged, so taking the first flagged item is
				// enough.
				for(Album al:alist){
					if(al.isChoose()){
						imgpath=al.getPath();
						break;
					}
				}
				Intent intent=new Intent();
				intent.putExtra("path", imgpath);
				setResult(RESULT_OK,intent);
				finish();
			}
		});
	}
	
	private void initControls(){
		root_relat = (RelativeLayout) findViewById(R.id.root_relat);
		load_progress = new CustomLoadProgress(getBaseContext(),
				getLayoutInflater(), root_relat, CustomLoadProgress.CIRCLE);
		// The content is hidden behind a spinner until loadData fills the list.
		load_progress.setContentShown(false, true);
		gridView=(GridView)findViewById(R.id.grid);
		gAdapter=new GridViewAlbumAdapter(getBaseContext(),alist,R.layout.yy_writetopics_album_item);
		gridView.setAdapter(gAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// only one image can be chosen at a time
				for(Album album:alist){
					album.setChoose(false);
				}
				alist.get(position).setChoose(true);
				gAdapter.notifyDataSetChanged();
			}
		});
		loadData();
	}
	
	private void loadData(){
		// The images are loaded on the UI thread during onCreate and added into the list the
		// adapter already holds, then the grid is refreshed.
		alist.addAll(new AlbumProvider(getBaseContext()).getList());
		gAdapter.notifyDataSetChanged();
		load_progress.setContentShown(true, true);
	}
}
