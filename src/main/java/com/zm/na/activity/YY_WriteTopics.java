/*
 * Lets a user write a title, a body and up to four images, and posts them as a new topic. Tapping
 * an image slot stores the slot number in choose and shows a source dialog. The dialog starts
 * either the album screen or the camera, using that slot number as the request code.
 * onActivityResult then stores the returned path in the matching imgN_path and shows a thumbnail.
 * On submit the title is checked, and BitmapWorkerTask builds a multipart POST from the texts, the
 * saved user fields, the category id and every non-empty image path. The network callbacks then
 * update the submit button.
 */
package com.zm.na.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.util.BitmapsUtils;
import com.zm.na.util.CompressBitmapUtils;
import com.zm.na.util.DisplayUtils;
import com.zm.na.util.FileUtils;
import com.zm.na.util.HTTPUtils;
import com.zm.na.util.YY_ActionBar;
import com.zm.na.view.CustomProgressAlertDialog;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

public class YY_WriteTopics extends SherlockFragmentActivity implements View.OnClickListener {

	private View customView;

	/**
	 * Both values come from the launching intent and are null if the extras are absent; id is sent
	 * as categoryId and type is spliced into the request path.
	 */
	private String id, type;

	private EditText title_edit, content_edit;

	/**
	 * These are snapshots of the two edit fields, taken when submit is tapped and read later by
	 * BitmapWorkerTask.
	 */
	private String title, content;

	private ImageView img1, img2, img3, img4, img1_cancel, img2_cancel,
			img3_cancel, img4_cancel;

	private Dialog dialog;

	/**
	 * An empty string marks a cleared slot and null marks one never filled; the upload skips both.
	 * photo_path holds the target file of the camera capture in progress.
	 */
	private String img1_path, img2_path, img3_path, img4_path, photo_path;

	/**
	 * Each constant is used both as a slot number and as the request code for
	 * startActivityForResult.
	 */
	public static final int IMG1 = 1, IMG2 = 2, IMG3 = 3, IMG4 = 4;

	/**
	 * Set by onClick before the dialog entry is tapped, so the dialog listener reads the slot that
	 * was touched.
	 */
	private int choose;
	
	/**
	 * True when the album was picked; onActivityResult uses it to choose between the "path" extra
	 * and photo_path.
	 */
	private boolean islocal;
	
	private Button submit_btn;
	
	private BitmapUtils bu;
	
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_writetopics);
		bu=BitmapsUtils.newInstance(this);
		// Thumbnails are decoded at most 60dp square, matching the small preview slots.
		bu.configDefaultBitmapMaxSize(DisplayUtils.dip2px(60.0f, this), DisplayUtils.dip2px(60.0f, this));
		sp=getSharedPreferences("user_set", 0);
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		// The activity can be recreated while the camera app is in front; restoring the pending
		// file path lets a camera result still find its file.
		if (savedInstanceState != null) {
			photo_path = savedInstanceState.getString("photo_path");
		}
		
		initActionBar();
		// The dialog is built before the controls are wired, so any slot tap can already show it.
		onCreateDialog();
		initControls();
	}
	private void initActionBar(){
		customView = getLayoutInflater().inflate(R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(), customView, "上传");
	}
	
	private void initControls(){
		title_edit=(EditText)findViewById(R.id.title_edit);
		content_edit=(EditText)findViewById(R.id.content_edit);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);
		img1_cancel = (ImageView) findViewById(R.id.img1_cancel);
		img2_cancel = (ImageView) findViewById(R.id.img2_cancel);
		img3_cancel = (ImageView) findViewById(R.id.img3_cancel);
		img4_cancel = (ImageView) findViewById(R.id.img4_cancel);
		submit_btn=(Button)findViewById(R.id.submit_btn);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
		img1_cancel.setOnClickListener(this);
		img2_cancel.setOnClickListener(this);
		img3_cancel.setOnClickListener(this);
		img4_cancel.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
	}
	
	private void onCreateDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(R.array.camera_type, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String result = getResources().getStringArray(
						R.array.camera_type)[which];
				// the request code is the image slot being filled
				if (result.equals("从手机相册选择")) {
					System.out.println("从手机相册选择");
					islocal=true;
					Intent intent = new Intent(getBaseContext(),
							YY_WriteTopicsAlbum.class);
					startActivityForResult(intent, choose);
				} else if (result.equals("直接拍照")) {
					islocal=false;
					// A random UUID name gives each capture its own file, so earlier photos in
					// other slots are not overwritten.
					String photo_name = UUID.randomUUID().toString() + ".jpg";
					// If the storage check fails, only a toast is shown and no activity starts, so
					// the slot keeps its old image.
					if (!FileUtils.checkSaveLocationExists()) {
						Toast.makeText(getApplicationContext(), "SD卡错误",
								Toast.LENGTH_SHORT).show();
					} else {
						File photoFile = FileUtils.createFile(Environment
								.getExternalStorageDirectory() + "/zhnn/photo/",
								photo_name);
						// The capture intent writes to EXTRA_OUTPUT, so the path is kept here for
						// the result handler to pick up.
						photo_path = photoFile.getPath();
						Intent it = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						it.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(photoFile));
						startActivityForResult(it, choose);
					}
				}
			}
		});
		dialog = builder.create();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photo_path", photo_path);
	}


	/**
	 * Compresses the chosen images and builds the request off the UI thread; the outcome is
	 * reported only through the request callbacks, and doInBackground itself returns null.
	 */
	class BitmapWorkerTask extends AsyncTask<String, Object, Object> {

		final CustomProgressAlertDialog cad = new CustomProgressAlertDialog(
				YY_WriteTopics.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog cannot be dismissed by the user; the callbacks dismiss it.
			cad.setCancelable(false);
		}

		@Override
		protected Object doInBackground(String... params) {
			RequestParams rp=new RequestParams();
			rp.addBodyParameter("userid", sp.getString("user_id", ""));
			rp.addBodyParameter("username",sp.getString("user_loginname", ""));
			rp.addBodyParameter("title", title);
			rp.addBodyParameter("content", content);
			rp.addBodyParameter("categoryId", id);
			// Each slot is sent as the file produced by compressImageToByte under its own field
			// name. With slot 2 cleared and slot 3 set, only img1 and img3 are sent.
			if(img1_path!=null&&!img1_path.equals("")){
				rp.addBodyParameter("img1", new File(CompressBitmapUtils.compressImageToByte(img1_path)));
			}
			if(img2_path!=null&&!img2_path.equals("")){
				rp.addBodyParameter("img2",new File(CompressBitmapUtils.compressImageToByte(img2_path)));
			}
			if(img3_path!=null&&!img3_path.equals("")){
				rp.addBodyParameter("img3",new File(CompressBitmapUtils.compressImageToByte(img3_path)));
			}
			if(img4_path!=null&&!img4_path.equals("")){
				rp.addBodyParameter("img4",new File(CompressBitmapUtils.compressImageToByte(img4_path)));
			}
			// The action path is chosen by type, as client_<type>!add.do.
			HTTPUtils.getInstance(YY_WriteTopics.this).getHttp().send(HttpRequest.HttpMethod.POST, "http://app.portal.example:7080/client_"+type+"!add.do", rp, new RequestCallBack<String>(){
				@Override
				public void onStart() {
					super.onStart();
					// The button stays disabled while the request is in flight to prevent a second
					// post.
					submit_btn.setEnabled(false);
					submit_btn.setText("数据提交中..");
				}

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						System.out.println(responseInfo.result);
						JSONObject object=new JSONObject(responseInfo.result);
						// Status 0 means success. Any other status, or a body that fails to parse,
						// re-enables the button for a retry. The finally block dismisses the
						// progress dialog in every case.
						if(object.getInt("status")==0){
							submit_btn.setText("提交成功!");
							Toast.makeText(getBaseContext(), "提交成功!", 0).show();
							submit_btn.setEnabled(true);
							cad.dismiss();
							// On success the screen closes and returns to the caller.
							finish();
						}else{
							submit_btn.setText("提交失败,请重新提交!");
							submit_btn.setEnabled(true);
						}
					} catch (Exception e) {
						e.printStackTrace();
						submit_btn.setText("提交失败,请重新提交!");
						submit_btn.setEnabled(true);
					} finally{
						cad.dismiss();
					}

				}
				@Override
				public void onFailure(HttpException error, String msg) {
					System.out.println("--->"+msg);
					submit_btn.setText("提交失败,请重新提交!");
					submit_btn.setEnabled(true);
					cad.dismiss();
				}
			});
			return null;
		}

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.submit_btn:
			title=title_edit.getText().toString();
			content=content_edit.getText().toString();
			// Only the title is required; an empty content is sent as it is.
			if(title==null||title.equals("")){
				Toast.makeText(getBaseContext(), "请输入简要描述!", 0).show();
			}else{
				// Disabling the button before starting the task blocks a double tap from starting
				// two uploads.
				submit_btn.setEnabled(false);
				new BitmapWorkerTask().execute();
			}
			break;
		case R.id.img1:
			// choose is set after show(), but the dialog listener only runs on a later user tap,
			// so it sees the new value.
			dialog.show();
			choose = IMG1;
			break;
		case R.id.img1_cancel:
			// Resetting to an empty string makes the upload skip this slot.
			img1_path = "";
			img1.setImageResource(R.drawable.add_image);
			img1_cancel.setVisibility(View.GONE);
			break;
		case R.id.img2:
			dialog.show();
			choose = IMG2;
			break;
		case R.id.img2_cancel:
			img2_path = "";
			img2.setImageResource(R.drawable.add_image);
			img2_cancel.setVisibility(View.GONE);
			break;
		case R.id.img3:
			dialog.show();
			choose = IMG3;
			break;
		case R.id.img3_cancel:
			img3_path = "";
			img3.setImageResource(R.drawable.add_image);
			img3_cancel.setVisibility(View.GONE);
			break;
		case R.id.img4:
			dialog.show();
			choose = IMG4;
			break;
		case R.id.img4_cancel:
			img4_path = "";
			img4.setImageResource(R.drawable.add_image);
			img4_cancel.setVisibility(View.GONE);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The request code identifies the slot to fill; a cancelled result leaves the slot
		// unchanged.
		switch(requestCode){
		case IMG1:
			if (resultCode == RESULT_OK) {
				// From the album, an OK result with nothing chosen carries an empty path.
				if(islocal){
					img1_path = data.getStringExtra("path");
				}else{
					img1_path =photo_path;
				}
				bu.display(img1, img1_path);
				img1_cancel.setVisibility(View.VISIBLE);
			}
			break;
		case IMG2:
			if (resultCode == RESULT_OK) {
				if(islocal){
					img2_path = data.getStringExtra("path");
				}else{
					img2_path =photo_path;
				}
				bu.display(img2, img2_path);
				img2_cancel.setVisibility(View.VISIBLE);
			}
			break;
		case IMG3:
			if (resultCode == RESULT_OK) {
				if(islocal){
					img3_path = data.getStringExtra("path");
				}else{
					img3_path =photo_path;
				}
				bu.display(img3, img3_path);
				img3_cancel.setVisibility(View.VISIBLE);
			}
			break;
		case IMG4:
			if (resultCode == RESULT_OK) {
				if(islocal){
					img4_path = data.getStringExtra("path");
				}else{
					img4_path =photo_path;
				}
				bu.display(img4, img4_path);
				img4_cancel.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
}
