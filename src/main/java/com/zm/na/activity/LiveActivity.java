/*
 * Shows a grid of six service entries and carries out the one tapped, chosen by its grid position.
 * Positions 0 and 1 open activities directly. Positions 2 and 4 ask for confirmation and then
 * place a phone call, and position 3 opens an email chooser. Position 5 calls judge, which checks
 * the stored credentials with the server; the handler then opens FactTableV2Activity or sends the
 * user to LoginActivity. The order of entries in initImageItem must match the case numbers in
 * starts, because a tap passes only its position.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.util.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**********************************
 * 完成：生活界面
 **************************************/

public class LiveActivity extends Activity implements View.OnClickListener {
	private GridView mGridView;
	private SharedPreferences sp;
	private HttpUtils http;
	/**
	 * Handler message codes, one per server status handled in judge: 0, 1 and 2.
	 */
	private static final int SUCCESS = 0;
	private static final int PARAMS = 1;
	private static final int FAIL = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab5);
		sp=getSharedPreferences("user_set", MODE_PRIVATE);
		http=new HttpUtils();

		mGridView = (GridView) findViewById(R.id.server_gridview);
		
		mGridView.setSelector(new ColorDrawable(0)); // 去掉GridView点击黄色背景
		// Keys "img" and "text" are bound to the image and title views of conv_item in array
		// order.
		SimpleAdapter adapter = new SimpleAdapter(LiveActivity.this,
				initImageItem(),
				R.layout.conv_item,
				new String[] { "img", "text" },
				new int[] { R.id.conv_item_img,R.id.conv_item_title });
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				starts(position);
			}
		});

		findViewById(R.id.server_back).setOnClickListener(LiveActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.server_back:
			finish();
			break;
		}
	}

	/**
	 * The list order fixes each entry's grid position, which starts uses to pick the action.
	 */
	public ArrayList<HashMap<String, Object>> initImageItem() {
		ArrayList<HashMap<String, Object>> imageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("img", R.drawable.tab5_local);
		map.put("text", "周边");
		imageItem.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.question);
		map.put("text", "全民城管");
		imageItem.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.tab5_phone);
		map.put("text", "区长公开电话");
		imageItem.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.tab5_email);
		map.put("text", "区长公开信箱");
		imageItem.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.server_phone);
		map.put("text", "东湖服务热线");
		imageItem.add(map);
		
		map = new HashMap<String, Object>();
        map.put("img", R.drawable.facttable);
        map.put("text", "爆料台");
        imageItem.add(map);

		return imageItem;
	}

	/**
	 * index is the tapped grid position; a value with no case does nothing.
	 */
	public void starts(int index) {
		switch (index) {
		case 0:

			Intent it0 = new Intent(this, LocalActivity.class);
			startActivity(it0);

			break;
		case 1:

			Intent it1 = new Intent(this, QuestionActivity.class);
			startActivity(it1);

			break;
		case 2:
			dail();

			break;

		case 3:
			mail();

			break;
		case 4:
			server_phone();

			break;
		case 5:
		    System.out.println("准备进入爆料台.....");
	        judge();
			break;
		}
	}
	
	private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // SUCCESS and PARAMS both open the same screen; only FAIL leads to login.
            switch (msg.what) {
            case SUCCESS:
                System.out.println("进入爆料台...");
                Intent it = new Intent(LiveActivity.this,FactTableV2Activity.class);
                startActivity(it);
                break;
            case PARAMS:
                System.out.println("进入爆料台...");
                Intent at = new Intent(LiveActivity.this,FactTableV2Activity.class);
                startActivity(at);
                break;
            case FAIL:
                Toast.makeText(getApplicationContext(), "账号已在其他设备登录过，请重新登录", Toast.LENGTH_SHORT).show();
                Intent t = new Intent(LiveActivity.this, LoginActivity.class);
                // LoginActivity gets jump=701, and its result comes back with request code 700.
                t.putExtra("jump", 701);
                LiveActivity.this.startActivityForResult(t, 700);
                break;
                
            }
        };
    };
	
	public void judge(){
	     
        // With no stored user, uid is the empty string and the check is still sent.
        String uid = sp.getString("user_id", "");
        String ak = UserUtils.getSn(sp.getString("user_key", ""), uid);
        // The id and signature go to the server as GET query parameters; the response is handled
        // asynchronously by the callback below.
        http.send(HttpRequest.HttpMethod.GET, "http://app.district.example:7080/client_member!validateAk.do?id="+uid+"&ak="+ak, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // On network failure only a toast appears and no screen opens.
                Toast.makeText(getApplicationContext(), "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    // getInt throws JSONException when "status" is missing or not numeric, which
                    // leads to the catch below; a status other than 0, 1 or 2 sends no message, so
                    // the tap has no visible effect.
                    int passway=obj.getInt("status");
                    if(passway==0){
                        handler.sendEmptyMessage(SUCCESS);
                    }else if(passway==1){
                        handler.sendEmptyMessage(PARAMS);
                    }else if(passway==2){
                        handler.sendEmptyMessage(FAIL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "服务器数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
	}

	/**
	 * Shows a yes/no dialog; "是" starts ACTION_CALL with the tel: number, which places the call
	 * straight away, and "否" only closes the dialog.
	 */
	public void dail(){
		AlertDialog.Builder ad=new AlertDialog.Builder(LiveActivity.this);
		ad.setMessage("是否拨打023-55501234");
		ad.setPositiveButton("是", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int i) {
				Intent phoneIntent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:02355501234"));
				startActivity(phoneIntent);
							
			}
		});
		ad.setNegativeButton("否", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int i) {
				
			}
		});
		ad.show();
		
	}
	
	/**
	 * Works like dail, for the service hotline number.
	 */
	public void server_phone(){
		AlertDialog.Builder ad=new AlertDialog.Builder(LiveActivity.this);
		ad.setMessage("是否拨打023-55505678");
		ad.setPositiveButton("是", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int i) {
				Intent phoneIntent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:02355505678"));
				startActivity(phoneIntent);
							
			}
		});
		ad.setNegativeButton("否", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int i) {
				
			}
		});
		ad.show();
	}
	
	/**
	 * Opens an ACTION_SEND intent with one recipient and fixed subject and body text, wrapped in a
	 * chooser so the user picks the app each time.
	 */
	public void mail(){
		// 用户手动选择，包含主题和内容
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822"); // 只列出邮件应用
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { "contact@district.example" });
		i.putExtra(Intent.EXTRA_SUBJECT, "标题");
		i.putExtra(Intent.EXTRA_TEXT, "内容");
		startActivity(Intent.createChooser(i, "选择邮件应用:"));
	}

}
