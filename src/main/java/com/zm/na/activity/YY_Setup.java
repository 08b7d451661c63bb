/*
 * Builds the settings tab: each button opens a screen, clears the cache or starts a version check.
 * The version check runs NetWorkUtils.Get on a new thread and stores the reply's version number
 * and download URL in fields. It then posts SUCCESS or ERROR to the handler. On the main thread,
 * the handler compares the server number with the installed one and either starts UpdateManager or
 * shows a message.
 */
package com.zm.na.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zm.na.R;
import com.zm.na.config.AppContext;
import com.zm.na.util.NetWorkUtils;
import com.zm.na.util.PhoneUtils;
import com.zm.na.util.UpdateManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YY_Setup extends Fragment implements View.OnClickListener {
	private View view;
	private ImageButton info;
	private ImageButton wdsc;
	private ImageButton gywm;
	private ImageButton yjfk;
	private ImageButton bbjc;
	private ImageButton tssz;
	private ImageButton zwzh;
	private ImageButton qchc;
	private ImageButton bzzx;
	/**
	 * Message codes used by sendVersionRequest and handled in handler.
	 */
	private final static int ERROR = 1000;
	private final static int SUCCESS = 1001;
	/**
	 * Written by the worker thread in sendVersionRequest before it posts SUCCESS, then read by the
	 * handler.
	 */
	private String version_url;
	private int version;
	private AppContext appContext;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(final android.os.Message msg) {
			super.handleMessage(msg);
			// The reply can arrive after the fragment has left its activity, and the later calls
			// need an activity, so the message is dropped when there is none.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case ERROR:
				Toast.makeText(getActivity(), "检测版本失败!", Toast.LENGTH_SHORT)
						.show();
				break;
			case SUCCESS:
				try {
					// Any exception in the comparison or the update start is shown as the same
					// version-check failure message.
					boolean cur_version = checkVersion(version);
					if (cur_version) {
						UpdateManager manager = new UpdateManager(getActivity(),
								version_url);
						// 检查软件更新
						manager.checkUpdateInfo();
					} else {
						Toast.makeText(getActivity(), "当前为最新版本",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "检测版本失败!", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.yy_setup, null);
		appContext = (AppContext) getActivity().getApplication();
		initControls();
		return view;
	}

	private void initControls() {
		info = (ImageButton) view.findViewById(R.id.myinfo);
		gywm = (ImageButton) view.findViewById(R.id.gywm);
		yjfk = (ImageButton) view.findViewById(R.id.yjfk);
		bbjc = (ImageButton) view.findViewById(R.id.bbjc);
		tssz = (ImageButton) view.findViewById(R.id.tssz);
		zwzh = (ImageButton) view.findViewById(R.id.zwzh);
		qchc = (ImageButton) view.findViewById(R.id.qchc);
		bzzx = (ImageButton) view.findViewById(R.id.bzzx);
		wdsc = (ImageButton) view.findViewById(R.id.sc);

		info.setOnClickListener(this);
		gywm.setOnClickListener(this);
		yjfk.setOnClickListener(this);
		bbjc.setOnClickListener(this);
		tssz.setOnClickListener(this);
		zwzh.setOnClickListener(this);
		qchc.setOnClickListener(this);
		bzzx.setOnClickListener(this);
		wdsc.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.myinfo:
			// Reads the same "user_set" / "user_login" preference that the news detail screen uses
			// to decide login state.
			boolean isLogin = getActivity().getSharedPreferences("user_set",0).getBoolean("user_login", false);
			if(!isLogin){
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}else{
				startActivity(new Intent(getActivity(), WelcomeActivity.class));
			}
			break;
		case R.id.sc:
			// 跳转到收藏
			startActivity(new Intent(getActivity(), YY_CollectList.class));
			break;
		case R.id.tssz:
			// 跳转到推送
			startActivity(new Intent(getActivity(), YY_Push.class));
			break;
		case R.id.zwzh:
			// 跳转到字号缩放
			startActivity(new Intent(getActivity(), YY_Font.class));
			break;
		case R.id.qchc:
			// 清除缓存
			appContext.clearAppCache();
			Toast.makeText(getActivity().getBaseContext(), "缓存已清除!",
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.yjfk:
			// 意见反馈
			startActivity(new Intent(getActivity(), FreeBackActivity.class));
			break;
		case R.id.bbjc:
			// 版本监测
			// 开启线程
			sendVersionRequest();
			break;
		case R.id.gywm:
			// 关于我们
			startActivity(new Intent(getActivity(), AboutActivity.class));
			break;
		case R.id.bzzx:
			startActivity(new Intent(getActivity(), HelpActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * 检查服务器版本是否高于当前版本
	 * 
	 * @param v 服务器版本号
	 * @return 有新版本时为true
	 * @throws Exception
	 */
	public boolean checkVersion(int v) throws Exception {
		// The check is strictly greater than: with server 5 and installed 5 it returns false, and
		// with 6 against 5 it returns true.
		boolean flag = false;
		PhoneUtils pu = PhoneUtils.getInstance(getActivity());
		int version = pu.getVersion();
		if (v > version) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 发送版本监测请求
	 */
	public void sendVersionRequest() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// msg.what is set on every path before sendMessage: SUCCESS only when status is
				// "0" and the first content entry parses.
				Message msg = new Message();
				String result = NetWorkUtils.Get("http://app.portal.example:7080/client_version!load.do");
				JSONObject jobject;
				try {
					jobject = new JSONObject(result);
					String status = jobject.getString("status");
					// The status is read as a string and compared with "0". Only the first element
					// of "content" is used.
					if (status != null && status.equals("0")) {
						JSONArray array = jobject.getJSONArray("content");
						JSONObject entity = array.getJSONObject(0);
						version = entity.getInt("androidVersionNum");
						version_url = entity.getString("androidUrl");
						msg.what = SUCCESS;
					} else {
						msg.what = ERROR;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
}
