/*
 * Converts between JSON text and plain objects by reflection over public fields, matching each
 * field name to a JSON key. Supported field types are String, double, long, int, boolean and
 * nested AjaxObject types; other fields are skipped. The list methods wrap the single-object
 * methods, optionally under one named property.
 */
package com.calmedor.andromeda.utils;

import android.util.Log;

import com.calmedor.andromeda.net.ajax.AjaxObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONAndObject {

	/**
	 * Fills obj in place and returns the same instance; with null obj or json, or unparseable
	 * json, obj comes back unchanged.
	 */
	public static Object convertSingleObject(Object obj, String json) {
		Object result = obj;
		if (obj != null && json != null) {
			try {
				Field[] fields = result.getClass().getFields();
				if (fields != null) {
					JSONObject jsonObject = new JSONObject(json);
					for (Field field : fields) {
						try {
							// A missing key throws here, so the catch below skips that field and
							// it keeps its current value.
							Object objValue = jsonObject.get(field.getName());
							if (field.getType() == String.class) {
								field.set(result, objValue == JSONObject.NULL ? null : String.valueOf(objValue));
							} else if (field.getType() == double.class) {
								// Numbers are parsed from their text, so a JSON 3.5 for an int
								// field fails and that field is left as is.
								field.set(result, Double.valueOf(String.valueOf(objValue)));
							} else if (field.getType() == long.class) {
								field.set(result, Long.valueOf(String.valueOf(objValue)));
							} else if (field.getType() == int.class) {
								field.set(result, Integer.valueOf(String.valueOf(objValue)));
							} else if (field.getType() == boolean.class) {
								// Only the text "true", in any case, gives true; any other value
								// gives false.
								field.set(result, Boolean.valueOf(String.valueOf(objValue)));
							} else {
								// 即不是基本属性类的，又不是String类型的，就认为当前属性是一个自定义的Object
								// 为了防止类似于 private Object aa 这种类型属性被JSON序列化
								Object fieldObject = field.getType().newInstance();
								// Needs a public no-argument constructor; instances that are not
								// AjaxObject are dropped, leaving the field untouched.
								if (fieldObject instanceof AjaxObject) {
									convertSingleObject(fieldObject, String.valueOf(objValue));
									field.set(result, fieldObject);
								}
							}
						} catch (Exception e) {
							continue;
						}
					}
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Returns null for null class or json; with objectPropertyName "items", the array is read from
	 * {"items":[...]}.
	 */
	public static List convert(Class c, String json, String objectPropertyName) {
		List result = null;
		if (c != null && json != null) {
			try {
				Field[] fields = c.getFields();
				if (fields != null) {
					JSONArray jsonArray = null;
					String jsonStr = json;
					if (objectPropertyName != null) {
						JSONObject jsonObject = new JSONObject(json);
						jsonStr = jsonObject.get(objectPropertyName).toString();
					}
					jsonArray = new JSONArray(jsonStr);

					result = new ArrayList();
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each element is added before it is filled, and filling never throws, so
						// a bad element stays in the list with default values.
						Object singleObject = c.newInstance();
						result.add(singleObject);
						convertSingleObject(singleObject, jsonArray.getString(i));
					}
				}
			} catch (Exception e) {
				// On failure the list built so far is returned, or null if the array never parsed.
				Log.d("convert", e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Builds JSON by hand from public fields. A null String becomes "". Quotes, backslashes and
	 * control characters are escaped: a"b is written as "a\"b".
	 */
	public static String convertSingleObjectToJson(Object objectToConvert) {
		String result = null;
		if (objectToConvert != null) {
			Field[] fields = objectToConvert.getClass().getFields();
			result = "{";
			for (int i = 0; i < fields.length; i++) {
				try {
					Field field = fields[i];
					if (field.getType() == String.class) {
						String fieldValue = field.get(objectToConvert) == null ? "" : String
								.valueOf(field.get(objectToConvert));
						// The value is quoted and escaped as a JSON string.
						result += "\"" + field.getName() + "\":" + JSONObject.quote(fieldValue);
					} else if (field.getType() == double.class) {
						result += "\"" + field.getName() + "\":" + field.getDouble(objectToConvert);
					} else if (field.getType() == long.class) {
						result += "\"" + field.getName() + "\":" + field.getLong(objectToConvert);
					} else if (field.getType() == int.class) {
						result += "\"" + field.getName() + "\":" + field.getInt(objectToConvert);
					} else if (field.getType() == boolean.class) {
						result += "\"" + field.getName() + "\":" + field.getBoolean(objectToConvert);
					} else {
						Object fieldValueObject = field.get(objectToConvert);
						if (fieldValueObject instanceof AjaxObject) {
							String json = JSONAndObject.convertSingleObjectToJson(fieldValueObject);
							result += "\"" + field.getName() + "\":" + json;
						} else {
							continue;
						}
					}
					if (i < fields.length - 1) {
						result += ",";
					}
				} catch (Exception e) {
					continue;
				}
			}
			// Strips the comma left when the last field is skipped: a public int x=1 followed by a
			// non-AjaxObject field gives {"x":1}.
			if (result.endsWith(",")) {
				result = result.substring(0, result.length() - 1);
			}
			result += "}";
		}
		return result;
	}
	
	/**
	 * Handles only List input; anything else, or null, returns null. With name "items" and two
	 * elements the output is {"items":[{...},{...}]}.
	 */
	public static String convertObjectToJson(Object objectToConvert, String objectPorpertyName){
		String result = null;
		if (objectToConvert != null){
			if (objectToConvert instanceof List){
				List objects = (List)objectToConvert;
				if (objectPorpertyName != null){
					result = "{\"" + objectPorpertyName + "\":[";
				} else {
					result = "[";
				}
				for (int i = 0; i < objects.size(); i++){
					Object object = objects.get(i);
					result += convertSingleObjectToJson(object);
					if (i < objects.size() - 1){
						result += ",";
					}
				}
				if (objectPorpertyName != null){
					result += "]}";
				} else {
					result += "]";
				}
			}
		}
		return result;
	}
}
