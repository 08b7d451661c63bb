/*
 * Polls a push endpoint every 30 minutes on a background thread while the user_set preference
 * isMsg is true, sending the last saved server time as clientTime. sendMsgRequest parses the JSON
 * reply with Gson and stores the returned time for the next poll. It then hands the result to the
 * handler, which runs displayNotification on the thread that constructed the service. Each message
 * is written to the msg table through DataBaseManager and shown as its own notification. The
 * polling thread starts on the first onStart and stops when onDestroy interrupts it.
 */
package com.zm.na.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.google.gson.Gson;
import com.zm.na.R;
import com.zm.na.activity.MsgActivity;
import com.zm.na.entity.MsgDirEntity;
import com.zm.na.entity.MsgEntity;
import com.zm.na.sql.DataBaseManager;
import com.zm.na.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PullMsgService extends Service {
	private TimeTaskThread mTaskThread;
	private DataBaseManager mBaseManager;
	/**
	 * Counter used both as the notification id and as the PendingIntent request code; it
	 * increments once per notification, so ids run 0, 1, 2 and so on within one service instance.
	 */
	private int mNotifyId;

	private static final int ERROR = 1000;
	private static final int SUCCESS = 1001;

	/**
	 * Built with the no-argument Handler constructor while the service is being constructed, so
	 * messages are handled on that thread's looper, not the polling thread; this is how network
	 * results reach the notification code.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ERROR:
				System.out.println("获取通知信息失败,不显示.......");
				break;
			case SUCCESS:
				displayNotification((MsgDirEntity) msg.obj);
				break;
			default:
				break;
			}

		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created here so the handler can save messages; onCreate always runs before onStart, so
		// the manager exists before the polling thread can post SUCCESS.
		mBaseManager = new DataBaseManager(getApplicationContext());
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Later start requests reuse the running thread, so repeated starts never spawn a second
		// poller.
		if (mTaskThread == null) {
			mTaskThread = new TimeTaskThread();
			mTaskThread.start();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Interrupting wakes the thread from its sleep, and the resulting InterruptedException
		// makes run return.
		if (mTaskThread != null)
			mTaskThread.interrupt();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	/**
	 * 向服务器请求推送消息
	 * @param startime
	 *            上次保存的请求时间
	 */
	public void sendMsgRequest(String startime) {
		// Runs on the polling thread and blocks on the HTTP post; the outcome reaches the rest of
		// the service only through the handler.
		Message msg = new Message();
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("clientTime", startime.trim()));
		String json = NetWorkUtils.Post(
				"http://push.example:7080/client_push!list.do", pair);
		try {
			System.out.println("推送时间：" + startime);
			System.out.println("推送内容:" + json);
			MsgDirEntity mMsgDirEntity = new Gson().fromJson(json,
					MsgDirEntity.class);
			// A null reply parses to null, and a missing status throws inside the try; both end as
			// ERROR, so the saved time only moves forward on a status of 0.
			if (mMsgDirEntity != null && mMsgDirEntity.getStatus().equals("0")) {
				msg.what = SUCCESS;
				// The server's time is stored under starttime and is sent back as clientTime on
				// the next poll.
				getApplicationContext().getSharedPreferences("user_set", 0)
						.edit().putString("starttime", mMsgDirEntity.getTime())
						.commit();
				System.out.println("保存时间:" + mMsgDirEntity.getTime());
				msg.obj = mMsgDirEntity;
			} else {
				msg.what = ERROR;
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = ERROR;
		}
		handler.sendMessage(msg);
	}

	/**
	 * 保存消息并逐条显示通知
	 * @param obj
	 *            带有消息列表的对象
	 */
	public void displayNotification(MsgDirEntity obj) {
		List<MsgEntity> msgList = obj.getContent();
		// One message and several messages go through the same steps, and an empty list saves and
		// shows nothing.
		if (msgList.size() == 1) {
			// Each message is written to the msg table first and then shown.
			mBaseManager.saveMsg(msgList.get(0));
			createNotification(msgList.get(0));
		} else if (msgList.size() >= 2) {
			for (MsgEntity msg : msgList) {
				mBaseManager.saveMsg(msg);
				createNotification(msg);
			}
		}
	}

	/**
	 * 创建并发送通知
	 * @param msg
	 *            消息实体
	 */
	public void createNotification(MsgEntity msg) {
		Bundle data = new Bundle();
		data.putString("id", msg.getMsgId());
		data.putString("type", msg.getMsgType());
		Intent intent = new Intent(PullMsgService.this, MsgActivity.class); // 表示将要被打开的Activity
		intent.putExtras(data);
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// A distinct request code per notification keeps each PendingIntent separate; with
		// FLAG_UPDATE_CURRENT, a reused code would overwrite the id and type extras of an earlier
		// notification's intent.
		int notifyId = mNotifyId++;
		PendingIntent pendingIntent = PendingIntent.getActivity(
				PullMsgService.this, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT); // 点击通知时打开MsgActivity（带这条消息的id、type）
		Notification notification = new Notification.Builder(getApplicationContext())
				.setSmallIcon(R.drawable.ic_launcher).setTicker("掌上服务")
				.setWhen(System.currentTimeMillis()).setContentTitle(msg.getTitle())
				.setContentText(msg.getGuidContent()).setContentIntent(pendingIntent).build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后自动取消
		notification.defaults |= Notification.DEFAULT_SOUND; // 使用默认声音
		notificationManager.notify(notifyId, notification);
	}

	/**
	 * 定时器线程，每隔一段时间向服务器请求消息
	 */
	public class TimeTaskThread extends Thread {

		@Override
		public void run() {
			// Runs until onDestroy interrupts it.
			while (true) {
				try {
					SharedPreferences sp = getSharedPreferences("user_set", 0);
					// The preference is reread on every cycle, so turning isMsg on or off takes
					// effect at the next wake-up without restarting the service.
					boolean isPush = sp.getBoolean("isMsg", false);
					if (isPush) {
						System.out.println("开始推送信息>>>>>>");
						/** 读取用户的开始时间 **/
						String startime = getSharedPreferences("user_set", 0)
								.getString("starttime", "");
						sendMsgRequest(startime);
					} else
						System.out.println("取消推送信息>>>>>>>");
					// 1800000 ms is 30 minutes; the sleep comes after the request, so the first
					// poll happens as soon as the thread starts.
					Thread.sleep(1800000);// 阻塞1800 sec
				} catch (InterruptedException e) {
					return;
				}
			}
		}

	}
}
