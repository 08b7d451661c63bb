/*
 * Splash screen that starts the pull-message service, then runs two independent server requests:
 * one fetches a launch image and one compares the server's version number with the installed
 * versionCode. Worker threads and the HTTP callback report back through handler, which hides the
 * progress bar and switches on message codes (1, 2 and 4 for the update flow, 1000 to 1002 for the
 * image flow). The update flow either prompts to download, verify and install a new package, or
 * schedules redirect after 3 s. redirect acts only once tag is true, and then opens the guide on
 * first launch or the main screen otherwise.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.service.PullMsgService;
import com.zm.na.util.BitmapUtil;
import com.zm.na.util.DownLoadManager;
import com.zm.na.util.NetWorkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadActivity extends Activity {
	private HttpUtils http;
	ImageView img;
	ProgressBar bar;
	/**
	 * Image-flow message codes; they must stay distinct from the update-flow codes below because
	 * both flows share one handler.
	 */
	private static final int SUCCESS = 1001;
	private static final int ERROR = 1000;
	private static final int IMG_SUCCESS = 1002;
	//更新版本的状态码(提示更新弹窗)
	private final int UPDATA_CLIENT = 1;
	//获取更新数据失败
	private final int GET_UNDATAINFO_ERROR = 2;
	//下载新版本出现异常
	private final int DOWN_ERROR= 4;
	/**
	 * Preferences file "guide", which holds the isguide flag that redirect reads and sets.
	 */
	private SharedPreferences sp;
	//判断跳转的状态码(提示更新弹窗未消失时以及用户显示新版本不更新时)
	private boolean tag = false;
	//检查新版本字段
	private String versionCode;
	/**
	 * Download location of the new package, taken from the same server entry as versionCode and
	 * read later by downLoadApk.
	 */
	private String url;
	/**
	 * Installed versionCode as a string, filled before the check starts; if reading it throws, the
	 * check is skipped because both sit in the same try block.
	 */
	private String localVersionCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.load);
		http = new HttpUtils();
		sp=getSharedPreferences("guide",0);
		bar=(ProgressBar) findViewById(R.id.ld_bar);
		img=(ImageView) findViewById(R.id.ld_img);
		// The service is started before any request, whatever the network state.
		startService(new Intent(this, PullMsgService.class));
		bar.setVisibility(View.VISIBLE);
		// The image request runs on its own thread, in parallel with the version check below.
		sendrequest();
		try {
			localVersionCode = getVersionCode();
			//有网络连接时检查新版本
			if (isNetworkConnected(getApplicationContext())) {
				// Without a connection no version message is sent, so leaving the splash then
				// depends on display scheduling redirect after the image request fails.
				CheckVersionTask();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 检测网络连接方法(适用于wifi或移动网络)
	 * @param context
	 * @return
	 */
	public boolean isNetworkConnected(Context context) {
		// Returns false for a null context or when there is no active network; otherwise it
		// reports whether the active network is available.
		if (context != null) { 
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context 
					.getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo(); 
			if (mNetworkInfo != null) { 
				return mNetworkInfo.isAvailable(); 
			}
		} 
		return false; 
	}

	/**
	 * 返回当前程序版本号(系统的)
	 * @return
	 * @throws Exception
	 */
	private String getVersionCode() throws Exception{
		/**
		 * 包的管理类
		 */
		PackageManager packageManager = getPackageManager();
		/**
		 * 清单文件中的包信息
		 */
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		// The integer versionCode becomes a string so it can be compared with the server's string
		// value; for example, 12 gives "12".
		return packInfo.versionCode+"";
	}
	/**
	 * 从服务器获取json解析并进行比对版本号
	 */
	public void CheckVersionTask(){
		// Each branch below, including parse and network failures, sends a handler message.
		http.send(HttpRequest.HttpMethod.GET, "http://app.portal.example:7080/client_version!load.do", new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject jo;
				try {
					jo = new JSONObject(responseInfo.result);
					int status = jo.getInt("status");
					if (status==0) {
						JSONArray jsonArray = jo.getJSONArray("content");
						// If content holds several entries, the loop leaves versionCode and url
						// from the last one; an empty array leaves versionCode null.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.get(i);
							//版本号、下载路径
							versionCode =jsonObject.getString("androidVersionNum");
							url =jsonObject.getString("androidUrl");
						}
						//比对版本号
						if (versionCode == null || versionCode.equals(localVersionCode)) {
							handler.sendEmptyMessage(GET_UNDATAINFO_ERROR);
						} else if (Double.valueOf(versionCode)>Double.valueOf(localVersionCode)) {//服务器版本比本地的高
							// Setting tag to false keeps any redirect already scheduled from
							// leaving the screen while the prompt is pending.
							tag = false;
							Message msg=new Message();
							msg.what =UPDATA_CLIENT;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(GET_UNDATAINFO_ERROR);
						}
					} else {
						handler.sendEmptyMessage(GET_UNDATAINFO_ERROR);
					}
				} catch (JSONException e) {
					Message msg=new Message();
					msg.what= GET_UNDATAINFO_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
			//请求失败时执行
			@Override
			public void onFailure(HttpException error, String msg) {
				handler.sendEmptyMessage(GET_UNDATAINFO_ERROR);
			}
		});

	}


	/**
	 * 处理版本检查、下载及启动图加载的结果
	 */
	Handler handler = new Handler() {
		// Runs on the main thread because the handler is created while the activity is
		// constructed; each message first hides the progress bar.
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case UPDATA_CLIENT:
				// 对话框通知用户更新
				showUpdataDialog();
				break;
			case GET_UNDATAINFO_ERROR:
				// 无需更新或获取数据失败，延时跳转
				tag = true;
				img.postDelayed(new Runnable() {

					@Override
					public void run() {
						redirect();
					}
				}, 3000);
				break;
			case DOWN_ERROR:
				//下载apk失败
				tag = true;
				Toast.makeText(getApplicationContext(), "下载新版本失败", 0).show();
				img.postDelayed(new Runnable() {

					@Override
					public void run() {
						redirect();

					}
				}, 3000);
				break;
			case ERROR:
				// Image failure sets tag, but display only schedules the redirect when offline.
				tag = true;
				display();
				break;
			case SUCCESS:
				System.out.println("获取图片成功......");
				List<String> list = (List<String>) msg.obj;
				// Only the first image URL is used; it is relative, so the server base is
				// prefixed.
				String imgurl = list.get(0);
				getImage("http://app.portal.example:7080/" + imgurl);
				break;
			case IMG_SUCCESS:
				Bitmap bitmap = (Bitmap) msg.obj;
				img.setVisibility(View.VISIBLE);
				img.setBackgroundDrawable(new BitmapDrawable(bitmap));
				break;
			}
		}
	};
	protected void showUpdataDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		// Not cancelable, so the user must choose one of the two buttons.
		builer.setCancelable(false);
		builer.setTitle("版本升级");
		builer.setMessage("检测到新版本，是否更新");
		//当点确定按钮时从服务器上下载 新的apk 然后安装
		builer.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoadApk();//从服务器下载新版本
			}
		});
		//当点取消按钮时延时跳转
		builer.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				tag = true;
				img.postDelayed(new Runnable() {
					@Override
					public void run() {
						redirect();
					}

				}, 3000);
			}
		});

		AlertDialog dialog = builer.create();
		dialog.show();
	}
	/**
	 * 从服务器中下载最新版本文件
	 */
	protected void downLoadApk() {
		final ProgressDialog pd;    //进度条对话框
		pd = new  ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		// Download, check and install run on a worker thread; any exception, including a signature
		// mismatch, dismisses the progress dialog and sends DOWN_ERROR.
		new Thread(){
			@Override
			public void run() {
				try {
					// The progress dialog is handed to the download helper along with the url from
					// the version check.
					File file = DownLoadManager.getFileFromServer(
							url, pd);
					// A package whose name or signing certificates differ from this app's is
					// deleted and rejected before installation.
					if (!matchesInstalledSignature(file)) {
						file.delete();
						throw new SecurityException("package signature mismatch");
					}
					sleep(3000);
					installApk(file);
					pd.dismiss(); //结束掉进度条对话框
				} catch (Exception e) {
					pd.dismiss();
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}}.start();
	}
	//校验下载包与当前程序的包名及签名一致
	private boolean matchesInstalledSignature(File file) throws Exception {
		PackageManager packageManager = getPackageManager();
		PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(
				file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// Returns false when the file can't be parsed as a package, carries no signatures, or
		// declares another package name.
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		PackageInfo installedInfo = packageManager.getPackageInfo(
				getPackageName(), PackageManager.GET_SIGNATURES);
		// Arrays.equals compares the signature arrays element by element in order, so both the
		// count and every certificate must match.
		return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
	}
	//安装新版下载包
	protected void installApk(File file) {
		// Opens the system installer by viewing the file with the package-archive MIME type.
		Intent intent = new Intent();
		//执行动作
		intent.setAction(Intent.ACTION_VIEW);
		//执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		startActivity(intent);
	}
	public void sendrequest() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				String json = NetWorkUtils
						.Get("http://app.portal.example:7080/client_index!load.do");
				System.out.println(json);
				try {
					JSONObject object = new JSONObject(json);
					// status is compared as the string "0"; any other value, or a content array
					// with no entries, yields ERROR.
					if (object != null && object.getString("status").equals("0")) {
						List<String> list = new ArrayList<String>();
						JSONArray arry = object.getJSONArray("content");
						for (int i = 0; i < arry.length(); i++) {
							list.add(arry.getJSONObject(i).getString("propagateImageUrl"));
						}
						// The list travels in msg.obj to the SUCCESS case, which reads its first
						// element.
						msg.what = list.isEmpty() ? ERROR : SUCCESS;
						msg.obj = list;
					} else {
						msg.what = ERROR;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = ERROR;
				};
				handler.sendMessage(msg);
			}
		}).start();
	}

	public void getImage(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				System.out.println(url);
				// A null bitmap becomes ERROR, which falls back to the bundled welcome image.
				Bitmap bitmap = BitmapUtil.getBitmap(url, LoadActivity.this);
				Message msg = new Message();
				if (bitmap!=null) {
					msg.what = IMG_SUCCESS;
					msg.obj = bitmap;
				} else {
					msg.what = ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Shows the bundled welcome image as a fallback; when online, leaving the screen is left to
	 * the version-check messages.
	 */
	public void display() {
		System.out.println("获取图片失败......");
		img.setBackgroundResource(R.drawable.welcome);
		bar.setVisibility(View.GONE);
		img.setVisibility(View.VISIBLE);
		if (!isNetworkConnected(getApplicationContext())) {
			img.postDelayed(new Runnable() {

				@Override
				public void run() {
					redirect();
				}
			}, 3000);
		}

	}
	public void redirect() {
		// Guard: scheduled redirects do nothing until tag is true.
		if (tag) {
			if (!sp.getBoolean("isguide", false)) {
				startActivity(new Intent(this, GuideActivity.class));
				// The guide is shown once, because the flag is committed right after starting it,
				// so later launches go to the main screen.
				sp.edit().putBoolean("isguide", true).commit();
			} else {
				startActivity(new Intent(this, NewMainActivity.class));
			}
			// finish removes the splash so that Back does not return to it.
			finish();
		}
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Lifecycle callbacks are forwarded to the JPush SDK.
		JPushInterface.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen, for example after leaving for the installer, sets tag and
		// moves on after 2 s.
		tag = true;
		img.postDelayed(new Runnable() {

			@Override
			public void run() {
				redirect();
			}
		}, 2000);
	}
}
