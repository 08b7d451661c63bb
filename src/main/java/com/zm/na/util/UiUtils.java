/*
 * Checks whether an EditText holds no text, counting input of only whitespace as empty, so "  "
 * returns true.
 */
package com.zm.na.util;

import android.widget.EditText;

public class UiUtils {

	// 判断edittext是否为空，空输出true
	public boolean checkempty(EditText ed) {
		// 判断是否未空
		if (ed.getText() == null || ed.getText().toString().trim().equals("")) {
			return true;
		}
		return false;
	}
}
