/*
 * Traffic-violation lookup screen. The user supplies a vehicle type, chosen through YY_ChooseInfo,
 * a plate number and a numeric identification code, which are POSTed as cphm, cllx and sbdm. The
 * reply's CarInfo object fills the car-detail texts. Each entry of its List array becomes a
 * WeiZhang added to wlist, which is shared with the list adapter and then refreshed with
 * notifyDataSetChanged. cllxnum holds the type code actually sent, and only onActivityResult sets
 * it. The form, spinner, result and error layouts are switched by visibility.
 */
package com.zm.na.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.adapter.YY_ListViewWeiZhangAdapter;
import com.zm.na.bean.WeiZhang;
import com.zm.na.util.YY_ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class YY_Life_WeiZhang extends SherlockFragmentActivity implements View.OnClickListener {

	private View customView;

	private Button return_btn, choose_btn, enter_btn;
	private EditText cllx_edit, cphm_edit, sbhm_edit;
	private TextView brand_text, cartype_text, validtime_text, baoxiantime_text, baofeitime_text, noweizhang_text;
	private LinearLayout load_progress, err_progress, tj_linear, jg_linear;
	private ListView weizhang_list;

	private InputMethodManager imm;
	private HttpUtils http;
	/**
	 * The same list instance is handed to the adapter, so rows appear only after entries are added
	 * here and the adapter is notified.
	 */
	private List<WeiZhang> wlist = new ArrayList<WeiZhang>();
	private YY_ListViewWeiZhangAdapter wz_adAdapter;
	/**
	 * Sent as cllx. It keeps this default until the picker returns an id, and the text in
	 * cllx_edit is used only for checks and display.
	 */
	private String cllxnum = "02";// 车辆类型编码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_life_weizhang);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(0);

		initActionBar();
		initControls();

	}

	/** 初始化标题栏 **/
	private void initActionBar() {
		customView = getLayoutInflater().inflate(R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(), customView, "违章查询");
	}

	/** 初始化控件 **/
	private void initControls() {

		// 获取控件
		cllx_edit = (EditText) findViewById(R.id.cllx);
		cphm_edit = (EditText) findViewById(R.id.cphm);
		sbhm_edit = (EditText) findViewById(R.id.sbhm);

		choose_btn = (Button) findViewById(R.id.choose_btn);
		enter_btn = (Button) findViewById(R.id.enter_btn);

		brand_text = (TextView) findViewById(R.id.brand);
		cartype_text = (TextView) findViewById(R.id.cartype);
		validtime_text = (TextView) findViewById(R.id.validtime);
		baoxiantime_text = (TextView) findViewById(R.id.baoxiantime);
		baofeitime_text = (TextView) findViewById(R.id.baofeitime);
		noweizhang_text = (TextView) findViewById(R.id.noweizhang);
		weizhang_list = (ListView) findViewById(R.id.weizhang_list);
		
		// 实例化Adapter
		wz_adAdapter = new YY_ListViewWeiZhangAdapter(getBaseContext(), this, wlist, R.layout.yy_life_weizhang_item);
		weizhang_list.setAdapter(wz_adAdapter);

		load_progress = (LinearLayout) findViewById(R.id.load_progress);
		err_progress = (LinearLayout) findViewById(R.id.load_err);
		tj_linear = (LinearLayout) findViewById(R.id.tj_linear);
		jg_linear = (LinearLayout) findViewById(R.id.jg_linear);

		load_progress.setVisibility(View.GONE);

		// 注册事件
		choose_btn.setOnClickListener(this);
		enter_btn.setOnClickListener(this);

	}

	/** 事件处理 **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择
		case R.id.choose_btn:

			Intent choose = new Intent(YY_Life_WeiZhang.this, YY_ChooseInfo.class);
			choose.putExtra("type", YY_ChooseInfo.TYPE_WEIZHANG);
			startActivityForResult(choose, YY_ChooseInfo.TYPE_WEIZHANG);

			break;
		// 确定
		case R.id.enter_btn:

			String cllx = cllx_edit.getText().toString().trim();
			// The plate is lowercased before sending, e.g. "AB123" is posted as "ab123".
			String cphm = cphm_edit.getText().toString().trim().toLowerCase();// 转为小写
			String sbdm = sbhm_edit.getText().toString().trim();

			if (cllx.equals("") || cphm.equals("") || sbdm.equals("")) {

				Toast.makeText(YY_Life_WeiZhang.this, "请输入内容后提交!", Toast.LENGTH_SHORT).show();
				break;
			}

			try {
				// This only checks that the code parses as an int. "ab12" throws and shows the
				// toast, while "1234" or "-12" parse and are sent as typed.
				Integer.parseInt(sbdm);
			} catch (Exception e) {
				Toast.makeText(YY_Life_WeiZhang.this, "识别代码为4位数字", Toast.LENGTH_SHORT).show();
				break;
			}

			imm.hideSoftInputFromWindow(sbhm_edit.getWindowToken(), 0);// 隐藏软键盘

			RequestParams rp = new RequestParams();
			rp.addBodyParameter("cphm", cphm);
			rp.addBodyParameter("cllx", cllxnum);
			rp.addBodyParameter("sbdm", sbdm);

			http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://app.example:7080/client_easy_life!weizhang.do", rp, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					load_progress.setVisibility(View.VISIBLE);

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					try {

						System.out.println(responseInfo.result);

						JSONObject jo = new JSONObject(responseInfo.result);

						// getJSONObject throws when CarInfo is absent or not an object, sending
						// control to the catch. An empty CarInfo takes the else branch instead,
						// with the same visible error.
						JSONObject clxx = jo.getJSONObject("CarInfo");

						if (clxx.length() != 0) {

							brand_text.setText(clxx.getString("Clpp1"));
							// The type shown is the title text from the input field, not the code
							// sent.
							cartype_text.setText(cllx);
							validtime_text.setText(clxx.getString("Yxqz"));
							baoxiantime_text.setText(clxx.getString("Bxzzrq"));
							baofeitime_text.setText(clxx.getString("Qzbfqz"));

							// The result panel is shown before List is read. If List is missing,
							// the catch then also makes the error panel visible alongside it.
							jg_linear.setVisibility(View.VISIBLE);
							tj_linear.setVisibility(View.GONE);
							load_progress.setVisibility(View.GONE);

							JSONArray wzxx = jo.getJSONArray("List");

							if (wzxx.length() > 0) {

								for (int i = 0; i < wzxx.length(); i++) {

									JSONObject wzjson = wzxx.getJSONObject(i);

									WeiZhang wz = new WeiZhang();

									wz.setTime(wzjson.getString("Wfsj"));
									wz.setAddress(wzjson.getString("Wfdd"));
									wz.setReason(wzjson.getString("Wfxwmc"));
									wz.setMarking(wzjson.getString("Jfz"));
									wz.setFine(wzjson.getString("Fkje"));

									// Only "-1" is labelled unpaid. Any other Cljg value,
									// including an empty string, is labelled paid.
									if (wzjson.getString("Cljg").equals("-1")) {
										wz.setIspay("未缴款");
									} else {
										wz.setIspay("已缴款");
									}

									wlist.add(wz);

								}

								// Notified once after the loop, so the list redraws a single time
								// with all new entries.
								wz_adAdapter.notifyDataSetChanged();
								weizhang_list.setVisibility(View.VISIBLE);

							} else {
								// A valid CarInfo with an empty List is still a result: the car
								// details plus a no-violations message.
								noweizhang_text.setVisibility(View.VISIBLE);
							}

						} else {//error
							
							err_progress.setVisibility(View.VISIBLE);
							load_progress.setVisibility(View.GONE);
							
						}

					} catch (Exception e) {
						e.printStackTrace();
						load_progress.setVisibility(View.GONE);
						err_progress.setVisibility(View.VISIBLE);
					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					System.out.println(msg);
					// A transport failure just hides the spinner and shows no error panel.
					load_progress.setVisibility(View.GONE);
				}
			});

			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// On RESULT_OK the visible type title and the code sent as cllx are updated together. A
		// cancel changes neither.
		if (resultCode == RESULT_OK) {
			String cllx = data.getStringExtra("title");
			cllx_edit.setText(cllx);
			cllxnum = data.getStringExtra("id");
		}

	}

}
