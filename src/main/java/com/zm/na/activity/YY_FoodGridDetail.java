/*
 * Copies each food gallery item's name, path and memo into a new Travel and puts it on the intent
 * as "tl" before the parent's onCreate runs, so the travel gallery screen shows the food pictures.
 */
package com.zm.na.activity;

import android.os.Bundle;

import com.zm.na.bean.Food;
import com.zm.na.bean.FoodGallery;
import com.zm.na.bean.Travel;
import com.zm.na.bean.TravelGallery;

/**
 * 美食图片浏览：与景点图片浏览相同，把美食的图集作为景点图集交给YY_TravelGridDetail
 */
public class YY_FoodGridDetail extends YY_TravelGridDetail {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Food food = (Food) getIntent().getSerializableExtra("food");
		Travel tl = new Travel();
		for (FoodGallery fg : food.getFglist()) {
			TravelGallery tg = new TravelGallery();
			tg.setName(fg.getName());
			tg.setPath(fg.getPath());
			tg.setMemo(fg.getMemo());
			tl.getTglist().add(tg);
		}
		getIntent().putExtra("tl", tl);
		super.onCreate(savedInstanceState);
	}
}
