/*
 * Converts ACObjects to and from UTF-8 JSON text. marshal walks the object with toJson and
 * toJsonValue, turning nested ACObjects into JSON objects, lists into arrays and null into JSON
 * null. unmarshal parses the text, and fill writes each key into the given object, with fromJson
 * building new ACObjects and ArrayLists for nested values.
 */
package com.bradalin.cloudservice;

import com.bradalin.service.ACObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An ACObject as one JSON object in UTF-8: nested ACObjects as objects, lists as arrays.
 */
public class ACObjectMarshaller {

    public static byte[] marshal(ACObject object) {
        return toJson(object).toString().getBytes(StandardCharsets.UTF_8);
    }

    public static void unmarshal(ACObject object, byte[] data) throws IOException {
        try {
            fill(object, new JSONObject(new String(data, StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            // Only the message survives; callers see malformed text as an IOException.
            throw new IOException(e.getMessage());
        }
    }

    private static JSONObject toJson(ACObject object) {
        JSONObject json = new JSONObject();
        try {
            for (String key : object.getKeys()) {
                json.put(key, toJsonValue(object.get(key)));
            }
        } catch (JSONException e) {
            // The exception is unchecked, so marshal declares nothing; org.json raises this for
            // values such as NaN.
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    private static Object toJsonValue(Object value) {
        if (value == null) {
            // JSONObject.NULL keeps the key in the output, where a plain null would drop it.
            return JSONObject.NULL;
        } else if (value instanceof ACObject) {
            return toJson((ACObject) value);
        } else if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        return value;
    }

    private static ACObject fill(ACObject object, JSONObject json) throws JSONException {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Existing keys are overwritten, and keys absent from the JSON stay as they were.
            object.put(key, fromJson(json.get(key)));
        }
        return object;
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value == JSONObject.NULL) {
            return null;
        } else if (value instanceof JSONObject) {
            return fill(new ACObject(), (JSONObject) value);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        // Numbers come back in whatever type the parser picks, so a long that was marshalled may
        // return as an Integer.
        return value;
    }
}
