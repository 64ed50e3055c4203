/*
 * Wraps org.json access so that each lookup catches its own exception, prints the stack trace and
 * returns a fallback instead of throwing. Responses are read as an object with a state flag, a msg
 * string and a data array. getJSONObject parses the text, isSucceed and getMsg read the flag and
 * message, and the other helpers pull typed values or first elements out of arrays or keys. The
 * fallbacks differ: 0 for ints, the caller's default for booleans and strings, and null for
 * objects and arrays.
 */
package com.bm.Njt.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON操作帮助类
 */
public class JSONHelper {
    /**
     * 返回JSONObject对象
     *
     * @param jsonStr json对象
     * @return 返回JSONObject
     */
    public static JSONObject getJSONObject(String jsonStr) {
        JSONObject jsonObj = null;
        try {
            // Null or malformed text lands in the catch, so the method returns null.
            jsonObj = new JSONObject(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            jsonObj = null;
        }

        return jsonObj;
    }

    /**
     * 获取是否成功字段“state”  1:true 0:false
     *
     * @param jsonObj json对象
     * @return 是否成功
     */
    public static boolean isSucceed(JSONObject jsonObj) {
        boolean succeed = false;

        try {
            // getString turns an integer 1 into "1" as well, so a numeric or string state both
            // count. A null jsonObj throws inside the try and gives false.
            if (jsonObj.has("state") && jsonObj.getString("state").equals("1"))
                succeed = true;
        } catch (Exception e) {
            e.printStackTrace();
            succeed = false;
        }

        return succeed;
    }
    
    /**
     * 获取消息(msg)
     * @param jsonObj	json对象
     * @return	消息
     */
    public static String getMsg(JSONObject jsonObj) {
        String msg = "";
        try {
            // A missing key or a null object gives fixed fallback text rather than an empty
            // string.
            msg = jsonObj.getString("msg");
		} catch (Exception e) {
			e.printStackTrace();
			msg = "未知错误";
		}
        return msg;
    }

    /**
     * An out-of-range index or a non-object element also gives 0, so a stored 0 cannot be told
     * apart from a missing value.
     */
    public static int getIntValue(JSONArray jsonArr, int index, String key) {
        int intValue = 0;

        try {
            JSONObject jsonObj = jsonArr.getJSONObject(index);
            intValue = getIntValue(jsonObj, key);
		} catch (Exception e) {
			e.printStackTrace();
			intValue = 0;
		}
        return intValue;
    }

    public static int getIntValue(JSONObject jsonObj, String key) {
        int intValue = 0;

        try {
            // getInt also coerces numbers and numeric strings, truncating them: 3.9 or "3.9" both
            // give 3.
            intValue = jsonObj.getInt(key);
		} catch (Exception e) {
			e.printStackTrace();
			intValue = 0;
		}
        return intValue;
    }

    public static boolean getBooleanValue(JSONArray jsonArr, int index, String key, boolean def) {
        boolean booleanValue = def;

        try {
            JSONObject jsonObj = jsonArr.getJSONObject(index);
            booleanValue = getBooleanValue(jsonObj, key, def);
		} catch (Exception e) {
			// The catch does not reassign booleanValue, so it still holds def.
			e.printStackTrace();
		}

        return booleanValue;
    }

    public static boolean getBooleanValue(JSONObject jsonObj, String key, boolean def) {
        boolean booleanValue = def;

        try {
            // Besides real booleans, getBoolean accepts the strings true and false; any other
            // value leaves def in place.
            booleanValue = jsonObj.getBoolean(key);
		} catch (Exception e) {
			e.printStackTrace();
		}

        return booleanValue;
    }

    public static String getStringValueInJSONArray(JSONArray jsonArr, int index, String defaultStr) {
        String value = defaultStr;
        try {
            value = jsonArr.getString(index);
		} catch (Exception e) {
			e.printStackTrace();
			value = defaultStr;
		}

        return value;
    }

    public static String getStringValue(JSONArray jsonArr, int index, String key, String defaultStr) {
        String value = defaultStr;

        try {
            JSONObject jsonObj = jsonArr.getJSONObject(index);
            value = getStringValue(jsonObj, key, defaultStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return value;
    }

    public static String getStringValue(JSONObject jsonObj, String key, String defaultStr) {
        String value = defaultStr;

        try {
            value = jsonObj.getString(key);
            // A JSON null, and also the literal text "null", map to "" rather than defaultStr. A
            // missing key still gives defaultStr.
            if(value.equals("null")){
            	value = "";
            }
		} catch (Exception e) {
			e.printStackTrace();
			value = defaultStr;
		}

        return value;
    }

    public static JSONObject getJSONObjItem(JSONArray jsonArr, int index) {
        JSONObject jsonObj = null;
        try {
            jsonObj = jsonArr.getJSONObject(index);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObj = null;
		}
        return jsonObj;

    }

    public static String getDataFirstJSONOString(JSONObject jsonObj) {
        String result = null;
        try {
            JSONArray jsonArr = jsonObj.getJSONArray("data");
            // getString(0) returns the first element as text even when it is an object, serialized
            // as JSON. An empty or missing array gives null.
            result = jsonArr.getString(0);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
        return result;
    }

    public static JSONObject getDataFirstJSONObject(JSONObject jsonObj) {
        // Uses "data" as the default key.
        return getDataFirstJSONObject(jsonObj, "data");
    }

    public static JSONObject getDataFirstJSONObject(JSONObject jsonObj, String strKey) {
        JSONObject result = null;
        try {
            JSONArray jsonArr = jsonObj.getJSONArray(strKey);
            result = jsonArr.getJSONObject(0);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
        return result;
    }
    
    public static JSONObject getDataJSONObject(JSONObject jsonObj, String strKey) {
        JSONObject result = null;
        try {
            // A missing key, or a value that is not an object, gives null.
            result = jsonObj.getJSONObject(strKey);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
        return result;
    }

    public static JSONArray getDataJSONArray(JSONObject jsonObj) {
        // Uses "data" as the default key, as getDataFirstJSONObject does.
        return getDataJSONArray(jsonObj, "data");
    }

    public static JSONArray getDataJSONArray(JSONObject jsonObj, String strKey) {
        JSONArray result = null;
        try {
            result = jsonObj.getJSONArray(strKey);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

        return result;
    }
}
