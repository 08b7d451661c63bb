/*
 * Loads paged lists for a user: favorites in one category from the server, the user's favorite
 * categories from the server, and favorites from the local database. Each method does its work on
 * a new thread and sends one Message to the given Handler. The message's what is the caller's
 * success or error code, and on success its obj holds the result. Server calls post id, ak,
 * pager.pageNumber and pager.pageSize with NetWorkUtils.Post and parse the JSON reply. The class
 * holds no state, so calls do not depend on each other.
 */
package com.zm.na.helper;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.zm.na.entity.TabCollectEntity;
import com.zm.na.entity.TabDirEntity;
import com.zm.na.sql.DataBaseManager;
import com.zm.na.util.NetWorkUtils;
import com.zm.na.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CollectListHelper {
	public  void sendCollectListRequest(
			final String userId, final String categoryId, final String userKey,final int errorCode,final int successCode,final int page,
			final int pageSize, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", userId));
				params.add(new BasicNameValuePair("categoryId", categoryId));
				// ak covers userKey, userId and categoryId; the page fields are sent but are not
				// part of it.
				String ak = UserUtils.getSn(userKey,
						userId, categoryId);
				params.add(new BasicNameValuePair("ak", ak));
				params.add(new BasicNameValuePair("pager.pageNumber", new StringBuilder(String
						.valueOf(page)).toString()));
				params.add(new BasicNameValuePair("pager.pageSize", new StringBuilder(String
						.valueOf(pageSize)).toString()));
				String json = NetWorkUtils.Post("http://app.district.example:7080/client_member_collect!list.do",
						params);
				System.out.println(json);
				try {
					JSONObject object = new JSONObject(json);
					String status = object.getString("status");
					if (status.equals("0")) {
						List<TabCollectEntity> list = new ArrayList<TabCollectEntity>();
						// Each entity gets the raw totalCount as its maxpage. For example,
						// totalCount 23 with pageSize 10 gives every entity on the page maxpage
						// 23.
						int totalCount = object.getInt("totalCount");
						JSONArray array = object.getJSONArray("content");
						for (int i = 0; i < array.length(); i++) {
							TabCollectEntity entity = new TabCollectEntity();
							JSONObject object2 = array.getJSONObject(i);
							// favoriteCode chooses the nested object. news and gov read title, com
							// reads name, and all three read id and guideRead.
							String type = object2.getString("favoriteCode");
								// A failure on one item, such as a missing nested object or key,
								// drops only that item; the rest of the page is still parsed.
								try{
									entity.setType(type);
									entity.setMaxpage(totalCount);
									JSONObject jsonObject;
									if (type.equals("news")) {
										jsonObject = object2.getJSONObject("news");
										entity.setName(jsonObject.getString("title"));
										entity.setId(jsonObject.getString("id"));
										entity.setGuide(jsonObject.getString("guideRead"));
									}else if(type.equals("gov")){
										jsonObject = object2.getJSONObject("gov");
										entity.setName(jsonObject.getString("title"));
										entity.setId(jsonObject.getString("id"));
										entity.setGuide(jsonObject.getString("guideRead"));
									}else if(type.equals("com")){
										jsonObject = object2.getJSONObject("com");
										entity.setName(jsonObject.getString("name"));
										entity.setId(jsonObject.getString("id"));
										entity.setGuide(jsonObject.getString("guideRead"));
									}
									// An unknown type still adds an entity with only type and
									// maxpage set.
									list.add(entity);
								}catch(Exception e){
								}
						}
						msg.what = successCode;
						msg.obj = list;
					} else {
						msg.what = errorCode;
						msg.obj = object.getString("msg");
					}
				} catch (Exception e) {
					// Reached on a null or malformed reply, a missing status, totalCount or
					// content, or a non-zero status without msg. In those cases obj stays null.
					e.printStackTrace();
					msg.what = errorCode;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Fetches the user's favorite categories; ak covers only userKey and id.
	 */
	public void sendListRquest(final String id, final String userKey,
			final int errorCode, final int successCode, final int page,
			final int pageSize, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", id));
				String ak = UserUtils.getSn(userKey,
						id);
				params.add(new BasicNameValuePair("ak", ak));
				params.add(new BasicNameValuePair("pager.pageNumber", new StringBuilder(String
						.valueOf(page)).toString()));
				params.add(new BasicNameValuePair("pager.pageSize", new StringBuilder(String
						.valueOf(pageSize)).toString()));
				String json = NetWorkUtils.Post("http://app.district.example:7080/client_collect_category!list.do",
						params);
				System.out.println(json);
				try {
					// Gson returns null for an empty reply, which goes to the error branch. A null
					// status throws at equals and is caught.
					TabDirEntity entity = new Gson().fromJson(json, TabDirEntity.class);
					if (entity != null && entity.getStatus().equals("0")) {
						msg.what = successCode;
						msg.obj = entity;
					} else {
						msg.what = errorCode;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = errorCode;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Note the parameter order: successcode comes before errorcode, unlike the other methods. A
	 * null or empty page is reported with errorcode, the same as a query failure.
	 */
	public void sendLocalRequest(final DataBaseManager mBaseManager,final int successcode,final int errorcode,final int page,final int pageSize,final Handler handler){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					List<TabCollectEntity> mCollectEntities = mBaseManager.queryCollect(page, pageSize);
					if(mCollectEntities!=null&&mCollectEntities.size()>0){
						msg.what = successcode;
						msg.obj = mCollectEntities;
					}else{
						msg.what = errorcode;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = errorcode;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
}
