package com.calmedor.andromeda.net.ajax;

/**
 * Marker for nested objects that JSONAndObject converts.
 */
public interface AjaxObject {
	
}
