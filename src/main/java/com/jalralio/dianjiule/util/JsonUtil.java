/*
 * Converts between JSON and simple Java values: a flat JSONObject becomes a map of strings, and an
 * object's public fields become a JSON string.
 */
package com.jalralio.dianjiule.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;

public class JsonUtil {

    /**
     * json对象字符串转成Map，值都转为字符串
     */
    public static HashMap<String, String> parseJson2MapString(String json) throws JSONException {
        return toHashMap(new JSONObject(json));
    }

    public static HashMap<String, String> toHashMap(JSONObject jsonObject) {
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns non-string values into text. For example, {"a":1,"b":true} becomes
            // a="1" and b="true", and nested objects become their JSON text.
            map.put(key, jsonObject.optString(key));
        }
        return map;
    }

    /**
     * 对象的public字段转成json字符串，为null的字段不输出
     */
    public static String parseObj2Json(Object obj) throws JSONException, IllegalAccessException {
        JSONObject jsonObject = new JSONObject();
        // getFields returns public fields, including inherited ones; private and protected fields
        // are skipped.
        for (Field field : obj.getClass().getFields()) {
            jsonObject.put(field.getName(), field.get(obj));
        }
        return jsonObject.toString();
    }
}
