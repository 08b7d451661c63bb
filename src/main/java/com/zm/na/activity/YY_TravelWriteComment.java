/*
 * Copies only the travel's id and comments flag into a new Food, puts it on the intent as "food"
 * before super.onCreate, and lets the food comment screen do the rest.
 */
package com.zm.na.activity;

import android.os.Bundle;

import com.zm.na.bean.Food;
import com.zm.na.bean.Travel;

/**
 * 景点写评论：景点和美食同为周边地点，评论同样提交到client_comments!add_around.do，
 * 把景点作为YY_FoodWriteComment的地点交给它
 */
public class YY_TravelWriteComment extends YY_FoodWriteComment {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Travel tl = (Travel) getIntent().getSerializableExtra("tl");
		Food food = new Food();
		food.setId(tl.getId());
		food.setComments(tl.getComments());
		getIntent().putExtra("food", food);
		super.onCreate(savedInstanceState);
	}
}
