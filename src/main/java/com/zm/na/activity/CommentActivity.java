/*
 * Lets the user write a comment on the HuoDong passed in the "hd" extra, attach up to three
 * pictures, and post it all as one multipart request. Picture state lives in the "user_set"
 * preferences. huodong_tag holds the next preview slot (1 to 3) and huodong_count holds how many
 * pictures were picked. onCreate, back handling and a successful post reset them to 1 and 0.
 * onActivityResult takes a path from SelectPicActivity, writes a downsampled JPEG copy into
 * imgcache, records that copy in list_img, and previews the picture. The send button reads
 * user_key and user_id and uploads on a worker thread; the handler then resets the form or reports
 * failure.
 */
package com.zm.na.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zm.na.R;
import com.zm.na.bean.HuoDong;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends SherlockFragmentActivity implements View.OnClickListener {
	private ImageView img_one;
	private ImageView img_two;
	private ImageView img_three;
	private LinearLayout layout;
	private EditText editText;
	private Button search;	// 选择图片
	private Button send;	// 发表
	private Button back;	// 返回
	/**
	 * These are paths of the re-encoded copies in imgcache, in the order they were picked.
	 * sendContentRequest uploads exactly these files.
	 */
	private List<String> list_img = new ArrayList<String>();
	private HuoDong hd;
	private SharedPreferences sp;
	private String content = "";
	/**
	 * This is a local copy of huodong_tag read in onActivityResult. It keeps the slot number from
	 * before the stored value advances, so the preview lands in the right view.
	 */
	private int tag = 1;
	private String img_path = "";
	/**
	 * This mirrors huodong_count. A value of 3 blocks further picking.
	 */
	private int count = 0;
	public final static int TO_SELECT_PHOTO = 3;
	private ProgressDialog progressDialog;

	private final static int SUCCESS = 0;
	private final static int ERROR = 1;

	/**
	 * The handler is created on the main thread, so the form reset and the toasts run there.
	 * SUCCESS clears the text, previews, list_img and the stored counters so the next comment
	 * starts empty. The dialog is dismissed in both cases.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				layout.setVisibility(View.GONE);
				editText.setText("");
				img_one.setBackgroundDrawable(null);
				img_two.setBackgroundDrawable(null);
				img_three.setBackgroundDrawable(null);
				SharedPreferences.Editor edit = sp.edit();
				edit.putInt("huodong_tag", 1);
				edit.putInt("huodong_count", 0);
				edit.commit();
				list_img.clear();
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				// A duration of 1 is the same as Toast.LENGTH_LONG.
				Toast.makeText(getApplicationContext(), "提交成功", 1).show();
				break;
			case ERROR:
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "提交失败", 1).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hd_comment);
		// The extra must be present, because send calls hd.getId().
		hd = (HuoDong) getIntent().getSerializableExtra("hd");
		sp = getSharedPreferences("user_set", Context.MODE_PRIVATE);
		initView();
		layout.setVisibility(View.GONE);
		editText.setText("");
		img_one.setBackgroundDrawable(null);
		img_two.setBackgroundDrawable(null);
		img_three.setBackgroundDrawable(null);
		// Preferences outlive the activity, so the counters are reset on every launch. Without
		// this, a count of 3 left from an earlier visit would block picking.
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("huodong_tag", 1);
		edit.putInt("huodong_count", 0);
		edit.commit();
		search.setOnClickListener(this);
		send.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	public void initView() {
		layout = (LinearLayout) findViewById(R.id.huodong_img);
		img_one = (ImageView) findViewById(R.id.img_one);
		img_two = (ImageView) findViewById(R.id.img_two);
		img_three = (ImageView) findViewById(R.id.img_three);
		editText = (EditText) findViewById(R.id.editText);
		search = (Button) findViewById(R.id.huodong_search);	// 选择图片
		send = (Button) findViewById(R.id.huodong_send_btn);		// 发表
		back = (Button) findViewById(R.id.write_back_btn);
	}
	
	/**
	 * Creates only the last directory level, then writes the bitmap as a quality-100 JPEG. An
	 * existing file of the same name is overwritten. On IOException it returns null, and the
	 * caller then skips adding the path.
	 */
	public File saveMyBitmap(String filename, Bitmap bit) {
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/imgcache/");
		if(!dir.exists())
			dir.mkdir();
		File f = new File(Environment.getExternalStorageDirectory().getPath() + "/imgcache/" + filename);
		try {
			f.createNewFile();
			FileOutputStream fOut = null;
			fOut = new FileOutputStream(f);
			bit.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (IOException e1) {
			f = null;
			e1.printStackTrace();
		}
		return f;
	}

	// 当点击返回键的时候：清空数据。
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the previews and counters before finishing. The method returns false for
		// every key, including back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			img_one.setBackgroundDrawable(null);
			img_two.setBackgroundDrawable(null);
			img_three.setBackgroundDrawable(null);
			SharedPreferences.Editor edit = sp.edit();
			edit.putInt("huodong_tag", 1);
			edit.putInt("huodong_count", 0);
			edit.commit();
			finish();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.write_back_btn:
			img_one.setBackgroundDrawable(null);
			img_two.setBackgroundDrawable(null);
			img_three.setBackgroundDrawable(null);
			SharedPreferences.Editor edit = sp.edit();
			edit.putInt("huodong_tag", 1);
			edit.putInt("huodong_count", 0);
			edit.commit();
			finish();
			break;
		case R.id.huodong_send_btn:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			content = editText.getText().toString().trim();
			// The text is trimmed first, so input made only of whitespace is rejected as empty.
			if ("".equals(content) || content == null) {
				Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
			} else {
				progressDialog = new ProgressDialog(this);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage("提交中，请稍后。。。");
				progressDialog.show();
				// Each entry is the last path segment of a cached copy, for example
				// ".../imgcache/p1.jpg" gives "p1.jpg". The array keeps list_img order, so
				// imgsFileName parts line up by index with the imgs parts.
				String[] fileName = new String[list_img.size()];
				for (int i = 0; i < list_img.size(); i++) {
					fileName[i] = new File(list_img.get(i)).getName();
				}
				for (String string : list_img) {
					Log.i("toby", string);
				}
				send(fileName);
			}

			break;
		case R.id.huodong_search:
			// The limit is checked here before opening the picker and again when the result
			// arrives.
			if (sp.getInt("huodong_count", 0) == 3) {
				Toast.makeText(getApplicationContext(), "最多可上传三张", Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(this, SelectPicActivity.class);
				startActivityForResult(intent, TO_SELECT_PHOTO);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A missing user_key or user_id is sent as an empty string.
	 */
	public void send(String[] fileName) {
		String ak = sp.getString("user_key", "");
		String userId = sp.getString("user_id", "");
		String activityId = hd.getId();
		sendContentRequest(userId, activityId, content, ak, fileName);
	}

	/**
	 * 用MultipartEntity上传评论内容和图片
	 */
	public void sendContentRequest(final String user_id, final String activity_id, final String content, final String ak,
			final String[] fileName) {
		// Runs off the main thread because HttpClient.execute blocks. Results return only through
		// handler messages.
		new Thread() {
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost("http://portal.example:7080/client_activity_comments!add.do");
				// Only the comment and the file name parts get an explicit UTF-8 charset. The
				// other string parts use StringBody's default.
				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
				try {
					entity.addPart("userId", new StringBody(user_id));
					entity.addPart("activityId", new StringBody(activity_id));
					entity.addPart("comment", new StringBody(content, Charset.forName("UTF-8")));
					entity.addPart("ak", new StringBody(ak));
					// This reads the activity's list_img directly, not a copy passed in.
					for (String name : list_img) {
						entity.addPart("imgs", new FileBody(new File(name), "image/jpeg"));
					}
					for (String string : fileName) {
						entity.addPart("imgsFileName", new StringBody(string, Charset.forName("UTF-8")));
					}
					httpPost.setEntity(entity);
					HttpResponse execute = httpClient.execute(httpPost);
					// Success needs both HTTP 200 and a JSON status of 0. Any other code, a
					// non-zero status, or any caught exception posts ERROR.
					if (execute.getStatusLine().getStatusCode() == 200){
						String result = EntityUtils.toString(execute.getEntity(), "utf-8");
						JSONObject js = new JSONObject(result);
						int status = js.getInt("status");
						if(status == 0){
							handler.sendEmptyMessage(SUCCESS);
						}else{
							handler.sendEmptyMessage(ERROR);
						}
					}else{
						handler.sendEmptyMessage(ERROR);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(ERROR);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(ERROR);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(ERROR);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(ERROR);
				} finally {
					// Shutting down the connection manager in finally releases the connection on
					// every path, including failures.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The limit is checked again because picking may have started at count 2. The check runs
		// for every result, including a cancelled pick.
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/imgcache/");
		if(!dir.exists())
			dir.mkdir();
		// Worked sequence: the first pick reads tag 1 and stores tag 2 and count 1, then the
		// second stores tag 3 and count 2. The third stores tag 1 and count 3, after which picking
		// is blocked until a reset.
		count = sp.getInt("huodong_count", 0);
		if (count == 3) {
			Toast.makeText(getApplicationContext(), "最多可上传三张", Toast.LENGTH_LONG).show();
		} else {
			Bitmap bm = null;
			// A cancelled result or a different request code skips everything down to the super
			// call.
			if (resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO) {
				tag = sp.getInt("huodong_tag", 1);
				SharedPreferences.Editor editor = sp.edit();
				// This block moves the stored slot and count forward before any decoding. A later
				// failure therefore still counts the pick.
				if (tag == 1) {
					img_one.setBackgroundDrawable(null);
					editor.putInt("huodong_tag", 2);
					editor.putInt("huodong_count", 1);
					editor.commit();
				} else if (tag == 2) {
					img_two.setBackgroundDrawable(null);
					editor.putInt("huodong_tag", 3);
					editor.putInt("huodong_count", 2);
					editor.commit();
				} else if (tag == 3) {
					img_three.setBackgroundDrawable(null);
					editor.putInt("huodong_tag", 1);
					editor.putInt("huodong_count", 3);
					editor.commit();
				}
				
				// With no data, img_path keeps its previous value, initially "". The preview
				// decode below then uses that value.
				if (data != null) {
					img_path = data.getStringExtra("photo_path");
					Bitmap bitmap;
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.outWidth = 480;
					options.outHeight = 800;
					// The decoder rounds inSampleSize down to a power of two, 8. For example, a
					// 4000x3000 photo is cached at about 500x375, which keeps the upload small.
					options.inSampleSize = 10;
					options.inPreferredConfig = Bitmap.Config.ARGB_4444;	// 解码使用的颜色模式，默认是ARGB_8888
					options.inPurgeable = true;	// 允许系统回收bitmap的像素内存
					options.inInputShareable = true;	// inPurgeable为true时，共享输入数据而非复制一份
					options.inDither = false;	// 不做抖动处理
					options.inTempStorage = new byte[12*1024];	// 解码使用的临时内存
					bitmap = BitmapFactory.decodeFile(img_path, options);
					options.inInputShareable = false;
					// The cached copy takes the source file's last path segment, for example
					// "/sdcard/DCIM/p1.jpg" becomes "imgcache/p1.jpg". Only a successful write
					// adds the path to list_img.
					File file = saveMyBitmap(img_path.substring(img_path.lastIndexOf("/") + 1), bitmap);
					if (file != null) {
						Log.i("toby", file.getPath());
						list_img.add(file.getPath());
					}
				}
				// The preview is decoded from the original file at inSampleSize 2, separately from
				// the cached copy.
				FileInputStream fs = null;
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					try {
						fs = new FileInputStream(new File(img_path));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					// If the file could not be opened, fs is still null here. The resulting
					// exception is caught below, and the method returns without a preview and
					// without calling super.
					bm = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
				} catch (Exception e) {
					return;
				}finally{
					try {
						if (fs != null) {
							fs.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The preview goes into the slot read before the counters advanced, the image
				// strip is shown, and the same next slot is stored again.
				if (tag == 1) {
					img_one.setBackgroundDrawable(new BitmapDrawable(bm));
					layout.setVisibility(View.VISIBLE);
					editor.putInt("huodong_tag", 2);
					editor.commit();
				} else if (tag == 2) {
					img_two.setBackgroundDrawable(new BitmapDrawable(bm));
					layout.setVisibility(View.VISIBLE);
					editor.putInt("huodong_tag", 3);
					editor.commit();
				} else if (tag == 3) {
					img_three.setBackgroundDrawable(new BitmapDrawable(bm));
					layout.setVisibility(View.VISIBLE);
					editor.putInt("huodong_tag", 1);
					editor.commit();
				}
			}
			// super is reached only when the count was below 3 on entry and the preview decode did
			// not return early.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
