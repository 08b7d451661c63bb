/*
 * Checks, adds and removes a user's favorites on a remote service, and checks or removes favorites
 * kept in a local database. Each network method and the local delete start a new thread that does
 * the work and sends one Message to the caller's Handler. That message's what is the success or
 * error code the caller supplied. The constructor reads the "user_set" preferences, which hold the
 * login flag and the user_key used to build ak. favoriteCode (default "news") is shared by the
 * check and add requests. sendDelLocalRequest also requires the context to be a
 * NewsDetailActivity.
 */
package com.zm.na.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.zm.na.activity.NewsDetailActivity;
import com.zm.na.entity.FavoriteDirEntity;
import com.zm.na.entity.TabCollectEntity;
import com.zm.na.sql.DataBaseManager;
import com.zm.na.util.NetWorkUtils;
import com.zm.na.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CollectHelper {
	private Context context;
	private SharedPreferences sp;
	/**
	 * Sent as favoriteCode on the check and add requests and included in their ak; the delete
	 * request does not use it.
	 */
	private String favoriteCode = "news";

	public CollectHelper(Context context) {
		this.context = context;
		// Mode 0 is Context.MODE_PRIVATE.
		sp = context.getSharedPreferences("user_set", 0);
	}

	/** favoriteCode: 收藏对象的类型 news/gov/com */
	public CollectHelper(Context context, String favoriteCode) {
		this(context);
		this.favoriteCode = favoriteCode;
	}

	/**
	 * Returns false when the flag was never written.
	 */
	public boolean isLogin() {
		return sp.getBoolean("user_login", false);
	}

	/**
	 * 查询收藏状态
	 */
	public void sendCheckRequest(final String userid, final String favoriteId,
			final int error, final int success, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", userid));
				params.add(new BasicNameValuePair("favoriteId", favoriteId));
				params.add(new BasicNameValuePair("favoriteCode", favoriteCode));
				// ak comes from UserUtils.getSn over the stored user_key (empty string if absent)
				// followed by id, favoriteId and favoriteCode in that order.
				String ak = UserUtils.getSn(sp.getString("user_key", ""),
						userid, favoriteId, favoriteCode);
				params.add(new BasicNameValuePair("ak", ak));
				String json = NetWorkUtils.Post("http://app.district.example:7080/client_member_collect!checkCollect.do",
						params);
				System.out.println("收藏检查JSON：" + json);
				try {
					JSONObject object = new JSONObject(json);
					String result = object.getString("status");
					// Status "0" counts as found. The loop keeps the id of the last content entry:
					// entries with ids 5 and 9 yield "9", and an empty array yields "". The
					// handler receives Object[]{collectId, "collect"}.
					if("0".equals(result)){
						String collectId = "";
						JSONArray arry = object.getJSONArray("content");
						for(int i = 0;i<arry.length();i++){
							collectId = arry.getJSONObject(i).getString("id");
						}
						msg.what = success;
						Object[] obje = {collectId,"collect"};
						msg.obj = obje;
					}else{
						// On any other status, the server's msg string is forwarded as the error
						// object.
						String c_msg = object.getString("msg");
						msg.what = error;
						msg.obj = c_msg;
					}
				} catch (Exception e) {
					// A null or non-JSON reply or a missing key lands here, and the error object
					// is a fixed text.
					e.printStackTrace();
					msg.what = error;
					msg.obj = "检查收藏出错!";
				}
				// Every branch reaches this send, so each call produces one message.
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 发送收藏请求
	 */
	public void sendColleclRequest(final String userid,
			final String categoryId, final String favoriteId, final int error,
			final int success, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> c_params = new ArrayList<NameValuePair>();
				c_params.add(new BasicNameValuePair("id", userid));
				c_params.add(new BasicNameValuePair("categoryId", categoryId));
				c_params.add(new BasicNameValuePair("favoriteId", favoriteId));
				c_params.add(new BasicNameValuePair("favoriteCode", favoriteCode));
				// ak covers user_key, id, categoryId, favoriteId and favoriteCode, in that order.
				String c_ak = UserUtils.getSn(
						sp.getString("user_key", ""), userid,
						categoryId, favoriteId, favoriteCode);
				c_params.add(new BasicNameValuePair("ak", c_ak));
				String c_json = NetWorkUtils.Post("http://app.district.example:7080/client_member_collect!add.do",
						c_params);
				System.out.println("添加收藏JSON：" + c_json);
				try {
					String status = new JSONObject(c_json).getString("status");
					if (status != null && status.equals("0")) {
						String collectId = "";
						JSONArray arry = new JSONObject(c_json).getJSONArray("content");
						for(int i = 0;i<arry.length();i++){
							collectId = arry.getJSONObject(i).getString("id");
						}
						msg.what = success;
						// On success the handler gets the whole reply parsed again into a
						// FavoriteDirEntity by Gson, not the bare id.
						msg.obj = new Gson().fromJson(c_json, FavoriteDirEntity.class);
					} else {
						String c_msg = new JSONObject(c_json).getString("msg");
						msg.what = error;
						msg.obj = c_msg;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Here msg.obj stays null, so the handler cannot rely on an error string.
					msg.what = error;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Unlike the other requests, the caller passes the user key. ak covers only userid and
	 * collectid, and favoriteCode is not sent.
	 */
	public void sendDelRequest(final String userid, final String userkey,
			final String collectid, final int error, final int success, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", userid));
				params.add(new BasicNameValuePair("collectId", collectid));
				String ak = UserUtils.getSn(userkey, userid,
						collectid);
				params.add(new BasicNameValuePair("ak", ak));
				String json = NetWorkUtils.Post("http://app.district.example:7080/client_member_collect!delete.do",
						params);
				try {
					System.out.println("取消收藏JSON：" + json);
					String status = new JSONObject(json).getString("status");
					// Only status "0" is success; no object is attached in either case.
					if (status != null && status.equals("0")) {
						msg.what = success;
					} else {
						msg.what = error;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = error;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	public void sendDelLocalRequest(final String news_title, final int error,
			final int success, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// The cast requires this helper to have been built with a NewsDetailActivity.
				// Otherwise a ClassCastException is thrown on the worker thread and no message is
				// sent.
				NewsDetailActivity activity = (NewsDetailActivity) context;
				if(activity.mBaseManager.delCollect(news_title)){
					System.out.println("删除本地收藏成功!");
					msg.what = success;
				}else{
					System.out.println("删除本地收藏失败!");
					msg.what = error;
				}
				handler.sendMessage(msg);
			}
		}).start();
		
	}
	
	/**
	 * Runs on the calling thread. Returns true only when queryCollectExit returns a non-empty
	 * list. A null mBaseManager throws NullPointerException after the two prints.
	 */
	public boolean checkLocalCollect(DataBaseManager mBaseManager,String collect_name){
		System.out.println(collect_name);
		System.out.println(mBaseManager == null ? "Y" : "N");
		List<TabCollectEntity> list = mBaseManager.queryCollectExit(collect_name);
		if(list!=null&&list.size()>0){
			return true;
		}else{
			return false;
		}
	}

}
