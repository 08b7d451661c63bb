/*
 * Queries social insurance records: the user enters an ID number and password, they are POSTed to
 * the service, and the JSON reply fills sixteen result fields. onClick checks the input, hides the
 * keyboard and sends the request; the callback shows a loading bar, then either swaps the entry
 * panel for the result panel or shows the empty-result notice. The return button closes the
 * screen.
 */
package com.zm.na.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.zm.na.util.YY_ActionBar;

import org.json.JSONObject;

/**
 * 便民生活 社保查询
 *
 */
public class YY_Life_BaoXian extends SherlockFragmentActivity implements View.OnClickListener{

	private View customView; 					// 自定义扩展的activity actionbar
	
	private HttpUtils http;						// xUtils的网络访问框架
	
	private EditText sfz_edit;					// 身份证号 输入框
	private EditText pwd_edit;					// 密码 输入框
	private Button enter_btn;					// 查询按钮
	
	/**
	 * Each of these sixteen views shows the JSON field of the same name without the _text suffix.
	 */
	private TextView psNumber_text;             //社会保险个人编号
	private TextView name_text;            		//姓名
	private TextView idNumber_text;            	//身份证号
	private TextView hukouType_text;            //户口类型
	private TextView unitNumber_text;            //单位编号
	private TextView canbaoUnit_text;            //参保单位
	private TextView oldData_text;            	//参加养老保险时间
	private TextView oldState_text;            	//参加养老保险状态
	private TextView loseJobData_text;          //参加失业保险时间
	private TextView loseJobState_text;         //参加失业保险状态
	private TextView medicalData_text;          //参加医疗保险时间
	private TextView medicalState_text;         //参加医疗保险状态
	private TextView injuriesData_text;         //参加工伤保险时间
	private TextView injuriesState_text;        //参加工伤保险状态
	private TextView giveBirthData_text;        //参加生育保险时间
	private TextView giveBirthState_text;       //参加生育保险状态
    
    private Button return_btn;					// 返回按钮
    
    private LinearLayout load_progress;         // 数据加载提示进度条
    private LinearLayout err_progress;          // 数据加载为空提示
    
    /**
     * After a successful query the entry panel is hidden and the result panel shown; nothing shown
     * switches them back.
     */
    private LinearLayout tj_linear,jg_linear;   // 提交信息模块、显示结果模块

    private InputMethodManager imm; 			// 输入法管理器
    
    private String jfdw = "5101";   // 缴费单位

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_life_baoxian);
		
		// 初始化控件
    	imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	http = new HttpUtils();
		// This setting applies only to the instance created here.
		http.configDefaultHttpCacheExpiry(0L);                   //默认缓存时间，单位是毫秒
		initActionBar(); 
    	initControls();
	}
	
	//初始化actionbar
	private void initActionBar() {
		this.customView = this.getLayoutInflater().inflate(
				R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(this, this.getSupportActionBar(),
				customView, "五险查询");
	}
	
	//初始化控件
	private void initControls() {
		
		sfz_edit = (EditText) findViewById(R.id.sfz);
		pwd_edit = (EditText) findViewById(R.id.pwd);
		enter_btn = (Button) findViewById(R.id.enter_btn);
		psNumber_text = (TextView) findViewById(R.id.psNumber);
		name_text = (TextView) findViewById(R.id.name);
		idNumber_text = (TextView) findViewById(R.id.idNumber);
		hukouType_text = (TextView) findViewById(R.id.hukouType);
		unitNumber_text = (TextView) findViewById(R.id.unitNumber);
		canbaoUnit_text = (TextView) findViewById(R.id.canbaoUnit);
		oldData_text = (TextView) findViewById(R.id.oldData);
		oldState_text = (TextView) findViewById(R.id.oldState);
		loseJobData_text = (TextView) findViewById(R.id.loseJobData);
		loseJobState_text = (TextView) findViewById(R.id.loseJobState);
		medicalData_text = (TextView) findViewById(R.id.medicalData);
		medicalState_text = (TextView) findViewById(R.id.medicalState);
		injuriesData_text = (TextView) findViewById(R.id.injuriesData);
		injuriesState_text = (TextView) findViewById(R.id.injuriesState);
		giveBirthData_text = (TextView) findViewById(R.id.giveBirthData);
		giveBirthState_text = (TextView) findViewById(R.id.giveBirthState);
		return_btn = (Button) findViewById(R.id.return_btn);
		load_progress = (LinearLayout) findViewById(R.id.load_progress);
		err_progress = (LinearLayout) findViewById(R.id.load_err);
        tj_linear = (LinearLayout) findViewById(R.id.tj_linear);
		jg_linear = (LinearLayout) findViewById(R.id.jg_linear);
		
		// The loading bar starts hidden and is shown only by the request's onStart callback.
		load_progress.setVisibility(View.GONE);        //"数据加载中"提示：隐藏状态
		
		//查询按钮的点击事件
		enter_btn.setOnClickListener(this);
		//返回按钮的点击事件
		return_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.enter_btn:           //点击查询按钮
			String sfz = sfz_edit.getText().toString().trim();
			String pwd = pwd_edit.getText().toString().trim();
			// Both inputs are trimmed first, so a field holding only spaces counts as empty and no
			// request is sent.
			if(sfz.equals("") || pwd.equals("")){
		    	Toast.makeText(this, "请输入内容后提交!", Toast.LENGTH_SHORT).show();
		    	return;
		    }
			
			// Any view in the window supplies the token, so this hides the keyboard whichever
			// field was focused.
			imm.hideSoftInputFromWindow(sfz_edit.getWindowToken(), 0); 
			// The ID number and password go in the POST body as sfzh and pwd.
			RequestParams rp = new RequestParams();     //创建 RequestParams 对象，参数缺省编码为 UTF-8
			rp.addBodyParameter("sfzh",sfz);
			rp.addBodyParameter("pwd",pwd);
		    // Each query creates a new HttpUtils and assigns it to the field.
		    http = new HttpUtils();
		    http.send(HttpRequest.HttpMethod.POST,"http://service.example:7080/client_easy_life!baoxian.do",rp,new RequestCallBack<String>() {
				//请求开始之前执行
				@Override
				public void onStart() {
					super.onStart();
					// Makes the loading bar visible as the request starts; each outcome below
					// hides it again.
					load_progress.setVisibility(View.VISIBLE);
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					JSONObject jo;
					try {
						jo = new JSONObject(responseInfo.result);
						System.out.println(jo.length());
						// An empty JSON object counts as no result and shows the empty-result
						// notice.
						if (jo.length() != 0) {
							// getString throws on any missing key, which lands in the catch below
							// and shows the empty-result notice, even if some fields were already
							// filled.
							psNumber_text.setText(jo.getString("psNumber"));
							name_text.setText(jo.getString("name"));
							idNumber_text.setText(jo.getString("idNumber"));
							hukouType_text.setText(jo.getString("hukouType"));
							unitNumber_text.setText(jo.getString("unitNumber"));
							canbaoUnit_text.setText(jo.getString("canbaoUnit"));
							oldData_text.setText(jo.getString("oldData"));
							oldState_text.setText(jo.getString("oldState"));
							loseJobData_text.setText(jo.getString("loseJobData"));
							loseJobState_text.setText(jo.getString("loseJobState"));
							medicalData_text.setText(jo.getString("medicalData"));
							medicalState_text.setText(jo.getString("medicalState"));
							injuriesData_text.setText(jo.getString("injuriesData"));
							injuriesState_text.setText(jo.getString("injuriesState"));
							giveBirthData_text.setText(jo.getString("giveBirthData"));
							giveBirthState_text.setText(jo.getString("giveBirthState"));
							
							load_progress.setVisibility(View.GONE);        //"数据加载中"提示：隐藏状态
							tj_linear.setVisibility(View.GONE); 
							jg_linear.setVisibility(View.VISIBLE); 
						}else {
					        err_progress.setVisibility(View.VISIBLE);        //查询结果为空提示：显示状态
					        
					        load_progress.setVisibility(View.GONE);        //"数据加载中"提示：隐藏状态
						}
					} catch (Exception e) {
						e.printStackTrace();
						err_progress.setVisibility(View.VISIBLE);        //查询结果为空提示：显示状态
						load_progress.setVisibility(View.GONE);        //"数据加载中"提示：隐藏状态
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					System.out.println(msg);
					
					load_progress.setVisibility(View.GONE);        //"数据加载中"提示：隐藏状态
				}
			});
			
			break;
		case R.id.return_btn:          //点击返回按钮
			// Ends this activity and returns to the previous screen.
			finish();
			break;
		default:
			break;
		}
	}
}
