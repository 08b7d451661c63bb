/*
 * Fills a grid with product images and opens ProductDetailActivity with the product's id when a
 * cell is tapped. Each image is loaded from the server path in the entity through BitmapManager,
 * or list_default is shown when the path is blank. Items come only from the list passed to the
 * constructor.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zm.na.R;
import com.zm.na.activity.ProductDetailActivity;
import com.zm.na.entity.ProductEntity;
import com.zm.na.util.BitmapManager;

import java.util.List;

public class ProductGridViewAdapter extends BaseAdapter{
	private Context context;
	private List<ProductEntity> list;
	private BitmapManager manager;
	private LayoutInflater lf;
	
	public ProductGridViewAdapter(Context context,List<ProductEntity> list){
		this.context=context;
		this.list=list;
		manager=new BitmapManager();
		lf=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=lf.inflate(R.layout.product_item, null);
		}
		
		ImageView img=(ImageView)convertView.findViewById(R.id.product_item_img);
		final ProductEntity entity=list.get(position);
		// Trimming first makes a path of only spaces count as blank, but the untrimmed path is
		// what gets loaded.
		if(!entity.getProductImg().trim().equals("")){
			manager.loadBitmap("http://app.example:7080/"+entity.getProductImg(), img, BitmapFactory.decodeResource(context.getResources(), R.drawable.list_default), 80, 80);
		}
		else{
			// Clears any image left in a recycled cell before the placeholder background shows.
			img.setImageDrawable(null);
			img.setBackgroundResource(R.drawable.list_default);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started with startActivity, so no result comes back to the caller.
				Intent it=new Intent(context,ProductDetailActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("id", entity.getId());
				it.putExtras(bundle);
				context.startActivity(it);
			}
		});
		
		return convertView;
	}

}
