/*
 * Shows the outcome of a reservation from the ServerMessage passed as "data". A code of "2000"
 * counts as success and shows the returned root and the chosen time. Any other code, or no message
 * at all, shows failure with the server's message text.
 */
package com.calrovel.street.coastsouth;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zm.na.R;

public class ReservationDoPiecesInfo extends BaseActivity {

	@Override
	public int getContentViewResId() {
		return R.layout.reservation_do_pieces_info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustomTitle.setText("预约办件");
		ReservationDoPieces.ServerMessage serverMessage = (ReservationDoPieces.ServerMessage) getIntent()
				.getSerializableExtra("data");
		String datatime = getIntent().getStringExtra("datatime");
		TextView mess = (TextView) findViewById(R.id.mess);
		TextView content = (TextView) findViewById(R.id.content);
		ImageView img = (ImageView) findViewById(R.id.img);
		if (serverMessage != null && "2000".equals(serverMessage.code)) {
			img.setImageResource(R.drawable.icon_success);
			mess.setText("预约成功！");
			mess.setTextColor(Color.rgb(0x2b, 0xa7, 0x05));
			content.setText("您的业务(" + serverMessage.root + ")预约成功，请于" + datatime
					+ "到南坪街道办理。");
		} else {
			img.setImageResource(R.drawable.icon_fail);
			mess.setText("预约失败！");
			mess.setTextColor(Color.rgb(0xe0, 0x69, 0x0a));
			// With no ServerMessage, the content text is set to null, so it shows nothing.
			content.setText(serverMessage != null ? serverMessage.message : null);
		}
	}

}
