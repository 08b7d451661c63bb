/*
 * Collects a problem report, made up of a type and an area from two spinners, contact fields, a
 * description and an optional photo, and submits it. onClick routes the buttons. The camera and
 * gallery buttons start activities whose results onActivityResult stores, marking imageView's tag
 * "1" for the camera file or "2" for the gallery path. Submit calls sendRequest, which swaps the
 * submit button for the progress bar and starts sendQuestionRequest's worker thread. That thread
 * uploads the image first when the tag is not "0", then posts the report and sends the outcome to
 * the handler. The handler restores the buttons and shows a toast.
 */
package com.zm.na.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zm.na.R;
import com.zm.na.util.NetUtil;
import com.zm.na.util.NetWorkUtils;
import com.zm.na.util.StringUtils;
import com.zm.na.util.UiUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class QuestionActivity extends Activity implements View.OnClickListener {

	private Button takephoto;
	/**
	 * Message codes the handler switches on. ERROR_IMG means an image was chosen but its upload
	 * produced no id.
	 */
	private static final int SUCCESS = 1000;
	private static final int ERROR = 1001;
	private static final int ERROR_IMG = 1002;
	private Spinner spinner1;
	private Spinner spinner2;
	private Button img_up;
	private TextView back;
	private TextView ok;
	private EditText email;
	private EditText phone;
	private EditText name;
	private EditText content;
	private ArrayAdapter adapter1;
	private ArrayAdapter adapter2;
	/**
	 * Its tag records the image source that the upload thread reads: "0" none, "1" camera photo at
	 * the fixed sdcard path, "2" gallery image at imagePath. It must hold one of these strings
	 * before submit.
	 */
	ImageView imageView;
	private UiUtils utils;
	private ProgressBar bar;
	/**
	 * type and work are 1-based id strings set by the spinner listeners; they stay null until a
	 * selection callback runs.
	 */
	String type;
	String work;
	/**
	 * Written only by the watcher that countUser installs.
	 */
	protected boolean isUser;
	/**
	 * Filesystem path taken from the MediaStore DATA column when an image is picked from the
	 * gallery.
	 */
	String imagePath;

	/**
	 * Every outcome hides the bar and shows the submit button again. On SUCCESS the activity
	 * finishes and starts a fresh copy of itself, so the form reopens empty.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			ok.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case SUCCESS:
				Toast.makeText(QuestionActivity.this, "提交成功!", Toast.LENGTH_SHORT)
						.show();
				QuestionActivity.this.finish();
				Intent intent = new Intent(QuestionActivity.this,
						QuestionActivity.class);
				startActivity(intent);
				break;
			case ERROR:
				Toast.makeText(QuestionActivity.this, "提交失败!", Toast.LENGTH_SHORT)
						.show();
				break;

			case ERROR_IMG:
				Toast.makeText(QuestionActivity.this, "图片提交失败!", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question);
		back = (TextView) findViewById(R.id.regist_back);
		ok = (TextView) findViewById(R.id.regist_oper_regist);
		imageView = (ImageView) findViewById(R.id.imageView);
		email = (EditText) findViewById(R.id.regist_email_ed);
		name = (EditText) findViewById(R.id.regist_man_ed);
		content = (EditText) findViewById(R.id.regist_desc_ed);
		phone = (EditText) findViewById(R.id.regist_phone_ed);
		bar = (ProgressBar) findViewById(R.id.regist_bar);
		img_up = (Button) findViewById(R.id.regist_xiangce);
		takephoto = (Button) findViewById(R.id.regist_takephoto);
		utils = new UiUtils();

		back.setOnClickListener(this);
		ok.setOnClickListener(this);
		img_up.setOnClickListener(this);
		takephoto.setOnClickListener(this);

		initQtype();
		initStreet();
	}

	public void initQtype() {
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		adapter1 = ArrayAdapter.createFromResource(this, R.array.qtype,
				android.R.layout.simple_spinner_item);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(adapter1);
		spinner1.setOnItemSelectedListener(new SpinnerXMLQtypeSelectedListener());
		spinner1.setVisibility(View.VISIBLE);
	}

	public void initStreet() {
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		adapter2 = ArrayAdapter.createFromResource(this, R.array.street,
				android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner2.setAdapter(adapter2);
		spinner2.setOnItemSelectedListener(new SpinnerXMLStreetSelectedListener());
		spinner2.setVisibility(View.VISIBLE);
	}

	/**
	 * Hiding the submit button stops repeated submits while the worker thread runs; the handler
	 * makes it visible again.
	 */
	public void sendRequest(String type, String work2, EditText email,
			EditText name, EditText content, int error, int success,
			Handler handler) {
		bar.setVisibility(View.VISIBLE);
		ok.setVisibility(View.GONE);
		sendQuestionRequest(type, work2, email, name, content, error, success,
				handler);
	}

	public void sendQuestionRequest(final String type, final String work,
			final EditText email, final EditText name, final EditText content,
			final int error, final int success, final Handler handler) {

		new Thread(new Runnable() {

			@SuppressLint("SdCardPath")
			@Override
			public void run() {
				Message msg = new Message();
				NetUtil nu = new NetUtil();
				String img_result = "0";
				// With no image, the sentinel "0L0" lets the report go out without a befor.id
				// parameter.
				if (imageView.getTag().equals("0")) { // 无图片
					img_result = "0L0";
				} else {
					// This path is the file onActivityResult writes for a camera photo.
					String filepath = "/sdcard/myImage/take_photo.jpg";
					if (imageView.getTag().equals("2")) {
						filepath = imagePath;// 相册获取
					}
					File file = new File(filepath);
					try {
						// The host comes from the "problem.host" system property or its default;
						// the report URL below is built the same way.
						String img_result_json = nu.doPost("http://" + System.getProperty("problem.host", "203.0.113.4") + "/uploadify.do?upload",null,file);
						JSONObject object = new JSONObject(img_result_json);
						// Only a reply whose msg equals the expected upload-success text yields an
						// id. Otherwise, or on an exception, img_result stays "0".
						if (object.getString("msg").equals("上传成功")) {
							img_result = object.getString("id");
						}
						System.out.println(img_result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// "0" now means only a failed upload. Traces: tag "1" with an upload exception
				// gives "0" and ERROR_IMG; tag "0" gives "0L0" and a report without befor.id; a
				// returned id such as "57" gives befor.id=57.
				if (!img_result.equals("0")) {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("problemType.id", type.toString().trim()));
					params.add(new BasicNameValuePair("area.id", work.toString().trim()));
					System.out.println(img_result + "==========");
					if (!img_result.equals("0L0")) {
						params.add(new BasicNameValuePair("befor.id",img_result.toString()));
					}
					params.add(new BasicNameValuePair("userName", name.getText()
							.toString().trim()));
					params.add(new BasicNameValuePair("userEmail", email
							.getText().toString().trim()));
					params.add(new BasicNameValuePair("desc", content.getText()
							.toString().trim()));
					params.add(new BasicNameValuePair("userTel", phone.getText()
							.toString().trim()));
					// The report succeeds only when the reply's msg equals the expected "added"
					// text. Any other msg, or an unparsable reply, sends the error code.
					String json = NetWorkUtils.Post("http://" + System.getProperty("problem.host", "203.0.113.4") + "/problem.do?report", params);

					try {
						JSONObject object = new JSONObject(json);
						if (object.getString("msg").equals("新增成功")) {
							msg.what = success;
						} else {
							msg.what = error;
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = error;
					}
				} else {
					msg.what = ERROR_IMG;
				}

				handler.sendMessage(msg);
			}
		}).start();
	}

	class SpinnerXMLQtypeSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Position maps to id by adding one, so the third entry (position 2) sends "3". The
			// array order in the qtype resource must match the server's ids.
			type = (position + 1) + "";
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	class SpinnerXMLStreetSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Same position-plus-one mapping, applied to the street array.
			work = (position + 1) + "";
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	/**
	 * Attaches a watcher that checks the email after each edit, setting isUser and showing an
	 * inline error when the format is invalid.
	 */
	public void countUser() {
		this.email.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isEmail(s.toString())) {
					isUser = true;
				} else {
					email.setError("邮箱格式不正确");
					isUser = false;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_back:
			finish();
			break;
		case R.id.regist_takephoto:
			// Request code 1. No output URI is given, so the camera returns only a small bitmap in
			// the "data" extra.
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");// 调用系统照相机
			startActivityForResult(intent, 1);
			break;
		case R.id.regist_xiangce:
			// Request code 2. The picker returns a content URI that onActivityResult resolves.
			Intent imgup = new Intent(Intent.ACTION_GET_CONTENT);
			imgup.addCategory(Intent.CATEGORY_OPENABLE);
			imgup.setType("image/*");
			startActivityForResult(imgup, 2);
			break;

		case R.id.regist_oper_regist:
			sendRequest(type, work, email, name, content, ERROR, SUCCESS,
					handler);
			break;
		default:
			break;
		}
	}

	// 处理拍照或相册选图返回的图片
	@SuppressLint("SdCardPath")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println(resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the preview and tag unchanged.
		if (resultCode == RESULT_OK) {
			// Clears the previous preview before either branch loads a new one.
			imageView.setImageBitmap(null);
			if (requestCode == 1) {
				String sdStatus = Environment.getExternalStorageState();
				// Without mounted storage, it returns before writing, leaving the tag at its
				// earlier value.
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					Log.v("TestFile",
							"SD card is not avaiable/writeable right now.");
					Toast.makeText(this, "SD卡不可用!", Toast.LENGTH_SHORT).show();
					return;
				}
				// The thumbnail is written as quality-100 JPEG to the fixed path read for tag "1";
				// each new photo overwrites the previous file.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				FileOutputStream outStream = null;
				File baseDir = new File("/sdcard/myImage/");
				baseDir.mkdirs();
				String filename = "/sdcard/myImage/take_photo.jpg";
				try {
					outStream = new FileOutputStream(filename);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// If the file cannot be opened, the tag is marked as no image, so submit skips
					// the upload.
					imageView.setTag("0");
					return;
				} finally {
					try {
						if (outStream != null) {
							outStream.flush();
							outStream.close();
						}
					} catch (IOException e) {

						e.printStackTrace();
					}
				}
				// The tag is set only after the file has been written and the stream closed.
				imageView.setTag("1");
				imageView.setImageBitmap(bitmap);
				imageView.setVisibility(View.VISIBLE);
			} else if (requestCode == 2) {
				Uri uri = data.getData();
				Log.e("uri", uri.toString());
				ContentResolver cr = this.getContentResolver();
				try {
					// The upload thread needs a File, so the URI is resolved to a path through the
					// DATA column. The preview bitmap is decoded separately from the URI stream.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = this.getContentResolver().query(uri,
							filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					imagePath = cursor.getString(columnIndex);
					System.out.println("picturePath-----------" + imagePath);
					InputStream in = cr.openInputStream(uri);
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// The preview is scaled to 400x300, or to 300x400 when the image is taller
					// than wide. For example, a 1000x2000 image shows at 300x400, so the aspect
					// ratio is only approximated.
					Bitmap btm2 = Bitmap.createScaledBitmap(bitmap, 400, 300,
							false);
					if (bitmap.getHeight() > bitmap.getWidth()) {
						btm2 = Bitmap.createScaledBitmap(bitmap, 300, 400,
								false);
					}
					imageView.setImageBitmap(btm2);
					imageView.setTag("2");
					cursor.close();
				} catch (FileNotFoundException e) {
					Log.e("Exception", e.getMessage(), e);
				}
			}
		}
	};
}
