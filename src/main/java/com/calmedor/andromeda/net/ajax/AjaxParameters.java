/*
 * Ordered key/value list kept as two parallel lists of equal length, so index i in one matches
 * index i in the other. Duplicate keys are allowed, and lookups by key find the first match.
 */
package com.calmedor.andromeda.net.ajax;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AjaxParameters {
	private List<String> _keys;
	private List<String> _values;

	public AjaxParameters() {
		_keys = new ArrayList<String>();
		_values = new ArrayList<String>();
	}

	public void add(String key, String value) {
		// Pairs with an empty or null key or value are dropped silently; the numeric overloads
		// below have no such check.
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			return;
		}
		_keys.add(key);
		_values.add(value);
	}

	public void add(String key, int value) {
		_keys.add(key);
		_values.add(String.valueOf(value));
	}

	public void add(String key, long value) {
		_keys.add(key);
		_values.add(String.valueOf(value));
	}

	public void add(String key, double value) {
		_keys.add(key);
		_values.add(String.valueOf(value));
	}

	/**
	 * Removes only the first entry with this key; later duplicates remain.
	 */
	public void remove(String key) {
		int i = _keys.indexOf(key);
		if (i >= 0) {
			_keys.remove(i);
			_values.remove(i);
		}
	}

	public void remove(int i) {
		if (i < _keys.size()) {
			_keys.remove(i);
			_values.remove(i);
		}
	}

	private int getLocation(String key) {
		int i;
		if (_keys.contains(key)) {
			i = _keys.indexOf(key);
		} else {
			i = -1;
		}
		return i;
	}

	public final List<String> getKeys() {
		return _keys;
	}

	public String getKey(int location) {
		if (location >= 0 && location < _keys.size()) {
			return _keys.get(location);
		} else {
			// An out-of-range index gives an empty key here, while getValue gives null.
			return "";
		}
	}

	public String getValue(String key) {
		int i = getLocation(key);
		if (i >= 0 && i < _keys.size()) {
			return _values.get(i);
		} else {
			return null;
		}
	}

	public String getValue(int location) {
		if (location >= 0 && location < _keys.size()) {
			return _values.get(location);
		} else {
			return null;
		}
	}

	public int size() {
		return _keys.size();
	}

	/**
	 * Copies go through the String overload, so any pair with an empty key or value is not copied.
	 */
	public void addAll(AjaxParameters parameters){
		for (int i=0; i <parameters.size(); i++){
			add(parameters.getKey(i), parameters.getValue(i));
		}
	}
	
	public void clear() {
		_keys.clear();
		_values.clear();
	}
	
}
