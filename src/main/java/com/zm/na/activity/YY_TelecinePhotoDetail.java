/*
 * Copies each telecine gallery item's path and memo into a new News and puts it on the intent as
 * "news" before the parent's onCreate runs, so the news photo viewer shows the stills.
 */
package com.zm.na.activity;

import android.os.Bundle;

import com.zm.na.bean.News;
import com.zm.na.bean.NewsGallery;
import com.zm.na.bean.Telecine;
import com.zm.na.bean.TelecineGallery;

/**
 * 影讯剧照浏览：与新闻图片浏览相同，把影讯的图集作为新闻图集交给YY_NewsPhotoDetail
 */
public class YY_TelecinePhotoDetail extends YY_NewsPhotoDetail {

	@Override
	protected void onCreate(Bundle bundle) {
		Telecine telecine = (Telecine) getIntent().getSerializableExtra("telecine");
		News news = new News();
		for (TelecineGallery tg : telecine.getGalleryList()) {
			NewsGallery ng = new NewsGallery();
			ng.setPath(tg.getPath());
			ng.setMemo(tg.getMemo());
			news.getNglist().add(ng);
		}
		getIntent().putExtra("news", news);
		super.onCreate(bundle);
	}
}
