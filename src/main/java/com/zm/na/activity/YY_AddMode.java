/*
 * Shows a subscription screen whose three clickable rows (zsnn, yx, ly) each toggle a boolean in
 * the private "addmode" SharedPreferences file and show or hide a matching check image. onCreate
 * opens the preferences, sets the static NewMainActivity.isload flag, builds the back-style action
 * bar and then calls initControls, which reads the stored booleans to set the initial images.
 * Later clicks in onClick use each image's visibility as the current state, write the opposite
 * value and update the image, so the stored flag and the image stay in step.
 */
package com.zm.na.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zm.na.R;
import com.zm.na.util.YY_ActionBar;

public class YY_AddMode extends SherlockFragmentActivity implements OnClickListener {

	private LinearLayout wznn_linear, zsnn_linear, yx_linear, ly_linear, dddc_linear, tyzx_linear;
	private View customView;
	private ImageView wznn_img, zsnn_img, yx_img, ly_img, dddc_img, tyzx_img;

	/**
	 * Opened in onCreate before initControls reads from it; each key ("zsnn", "yx", "ly") holds
	 * true when that row's image should be visible.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_addmode);
		sp = getSharedPreferences("addmode", Context.MODE_PRIVATE);
		// Sets the static flag on NewMainActivity to true whenever this screen is created, before
		// any view work.
		NewMainActivity.isload = true;
		initActionBar();
		initControls();
	}

	/*
	 * 初始化自定义ActionBar
	 */
	private void initActionBar() {
		customView = getLayoutInflater().inflate(R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(), customView, "订阅");
	}

	private void initControls() {

		zsnn_linear = (LinearLayout) findViewById(R.id.zsnn_linear);
		yx_linear = (LinearLayout) findViewById(R.id.yx_linear);
		ly_linear = (LinearLayout) findViewById(R.id.ly_linear);
		dddc_linear = (LinearLayout) findViewById(R.id.dddc_linear);
		tyzx_linear = (LinearLayout) findViewById(R.id.tyzx_linear);
		wznn_linear = (LinearLayout) findViewById(R.id.wznn_linear);

		zsnn_linear.setOnClickListener(this);
		yx_linear.setOnClickListener(this);
		ly_linear.setOnClickListener(this);

		zsnn_img = (ImageView) findViewById(R.id.zsnn_img);
		yx_img = (ImageView) findViewById(R.id.yx_img);
		ly_img = (ImageView) findViewById(R.id.ly_img);
		dddc_img = (ImageView) findViewById(R.id.dddc_img);
		tyzx_img = (ImageView) findViewById(R.id.tyzx_img);
		wznn_img = (ImageView) findViewById(R.id.wznn_img);

		// A missing key reads as false, so on first run each image keeps the visibility its layout
		// declares; only stored true values force it to VISIBLE.
		if (sp.getBoolean("zsnn", false)) {
			zsnn_img.setVisibility(View.VISIBLE);
		}
		if (sp.getBoolean("yx", false)) {
			yx_img.setVisibility(View.VISIBLE);
		}
		if (sp.getBoolean("ly", false)) {
			ly_img.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		// The image's visibility is the toggle state: for example, if "zsnn" was stored true, its
		// image is visible, so a click writes false, commits it synchronously, and hides the image
		// with GONE.
		try {
			switch (view.getId()) {
			case R.id.zsnn_linear:
				if (zsnn_img.getVisibility() == View.VISIBLE) {
					Editor ed = sp.edit();
					ed.putBoolean("zsnn", false);
					ed.commit();
					zsnn_img.setVisibility(View.GONE);
				} else {
					Editor ed = sp.edit();
					ed.putBoolean("zsnn", true);
					ed.commit();
					zsnn_img.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.yx_linear:
				if (yx_img.getVisibility() == View.VISIBLE) {
					Editor ed = sp.edit();
					ed.putBoolean("yx", false);
					ed.commit();
					yx_img.setVisibility(View.GONE);
				} else {
					Editor ed = sp.edit();
					ed.putBoolean("yx", true);
					ed.commit();
					yx_img.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.ly_linear:
				if (ly_img.getVisibility() == View.VISIBLE) {
					Editor ed = sp.edit();
					ed.putBoolean("ly", false);
					ed.commit();
					ly_img.setVisibility(View.GONE);
				} else {
					Editor ed = sp.edit();
					ed.putBoolean("ly", true);
					ed.commit();
					ly_img.setVisibility(View.VISIBLE);
				}
				break;

			// Clicks from any other view change nothing.
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
