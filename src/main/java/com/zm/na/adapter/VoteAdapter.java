/*
 * Lists VoteEntity titles and opens VoteDetailActivity for the tapped row, passing that row's id
 * and the flag given at construction. The adapter keeps the caller's list object itself, so
 * reflash and add change that shared list in place. Callers still have to notify the adapter
 * before the list view redraws.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.activity.VoteDetailActivity;
import com.zm.na.entity.VoteEntity;

import java.util.List;

/**
 * 民意征集
 */
public class VoteAdapter extends BaseAdapter {
	private Context context;
	private List<VoteEntity> list;
	private LayoutInflater lf;
	/**
	 * Passed through unchanged as the "flag" extra of every detail Intent.
	 */
	private String flag;
	public VoteAdapter(Context context,List<VoteEntity> list,String flag){
		this.context=context;
		this.list=list;
		this.lf=LayoutInflater.from(context);
		this.flag=flag;
	}
	
	/**
	 * Empties the list before appending, so afterwards it holds exactly temp's entries in order.
	 * If temp is the same list object, clearing it first leaves nothing to copy and the result is
	 * empty.
	 */
	public void reflash(List<VoteEntity> temp)
	{
		list.clear();
		add(temp);
	}
	/**
	 * Appends in iteration order and keeps duplicates; a null temp throws NullPointerException.
	 */
	public void add(List<VoteEntity> temp)
	{
		for(VoteEntity e:temp)
		{
			list.add(e);
		}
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
	public View getView(int position, View view, ViewGroup parent) {
		if(view==null)
		{
			view=lf.inflate(R.layout.vote_item, null);
		}
		TextView title=(TextView) view.findViewById(R.id.vote_item_title);
		final VoteEntity entity=list.get(position);
		title.setText(entity.getTitle());
		// The listener is replaced on every bind, so a recycled row opens the entity now at its
		// position, not the one it first showed.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No new-task flag is set on this Intent, so the adapter's context must be an
				// Activity for startActivity to work.
				Intent it=new Intent(context,VoteDetailActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("id", entity.getId());
				bundle.putString("flag", flag);
				it.putExtras(bundle);
				context.startActivity(it);
			}
		});
		return view;
	}

	
}
