/*
 * A name-to-value map limited to JSON-like types: null, String, Integer, Long, Float, Double,
 * Boolean, List and nested ACObject. put and add reject any other type. The typed getters never
 * throw for a missing or mismatched value. They convert numbers, parse strings, and otherwise
 * return 0, false, "", or a new empty list or object. toString writes JSON-like text, and equals
 * and hashCode compare map contents.
 */
package com.bradalin.service;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ACObject {

	/**
	 * A HashMap keeps no insertion order, so the key order in toString is unspecified.
	 */
	private HashMap<String,Object> data = new HashMap<>();

	/**
	 * A List passes without any check of its elements, so nested lists can hold other types.
	 */
	private boolean checkType(Object value){
		if(value == null || value instanceof String || value instanceof Integer || value instanceof Long || value instanceof Float
				|| value instanceof Double || value instanceof Boolean || value instanceof List || value instanceof ACObject){
			return true;
		}else{
			return false;
		}
	}

	private void ensureType(Object value){
		if(!checkType(value)){
			throw new IllegalArgumentException("unsupported type");
		}
	}

	/**
	 * The cast is unchecked; a wrong T shows up as a ClassCastException where the caller assigns
	 * the result.
	 */
	public <T> T get(String name){
		Object object = data.get(name);
		return (T)object;
	}

	/**
	 * Other numbers are narrowed: a Double 3.9 gives 3. The string "12" gives 12, while "abc",
	 * "1.5" or a missing key give 0.
	 */
	public int getInt(String name){
		Object object = data.get(name);
		if(object instanceof Integer){
			return (int)object;
		}else if(object instanceof Number){
			return ((Number)object).intValue();
		}else if(object instanceof String){
			int result = 0;
			try
            {
                result = Integer.valueOf((String)object);
            }
            catch (NumberFormatException e)
            {
            }
            return result;
		}else{
			return 0;
		}
	}

	/**
	 * Same conversion rules as getInt; a string such as "1.5" fails Long parsing and gives 0.
	 */
	public long getLong(String name){

		Object object = data.get(name);
		if(object instanceof Long){
			return (long)object;
		}else if(object instanceof Number){
			return ((Number)object).longValue();
		}else if(object instanceof String){
			long result = 0;
			try
			{
				result = Long.valueOf((String)object);
			}
			catch (NumberFormatException e)
			{
			}
			return result;
		}else{
			return 0;
		}
	}

	public float getFloat(String name){
		Object object = data.get(name);
		if(object instanceof Float){
			return (float)object;
		}else if(object instanceof Number){
			return ((Number)object).floatValue();
		}else if(object instanceof String){
			float result = 0;
			try
			{
				result = Float.valueOf((String)object);
			}
			catch (NumberFormatException e)
			{
			}
			return result;
		}else{
			return 0;
		}
	}

	public double getDouble(String name){
		Object object = data.get(name);
		if(object instanceof Double){
			return (double)object;
		}else if(object instanceof Number){
			return ((Number) object).doubleValue();
		}else if(object instanceof String){
			double result = 0;
			try
			{
				result = Double.valueOf((String)object);
			}
			catch (NumberFormatException e)
			{
			}
			return result;
		}else{
			return 0;
		}
	}

	/**
	 * Only a Boolean, or the string "true" or "false" in any case, is read. "TRUE" gives true,
	 * while "1" or an Integer 1 gives false.
	 */
	public boolean getBoolean(String name){
		Object object = data.get(name);
		if(object instanceof Boolean){
			return (boolean)object;
		}else if(object instanceof String){
			String s = ((String) object);
			if ("true".equalsIgnoreCase(s)) {
				return true;
			}else if("false".equalsIgnoreCase(s)){
				return false;
			}
		}
		return false;
	}

	/**
	 * A missing key or a null value gives ""; other values go through String.valueOf, so Integer 7
	 * gives "7".
	 */
	public String getString(String name){
		Object object = data.get(name);
		if(object instanceof String){
			return (String) object;
		}else if(object != null){
			return String.valueOf(object);
		}else{
			return "";
		}
	}

	/**
	 * Returns the stored list itself, so changes to it change this object. The new list returned
	 * for a missing key is not stored. Element types are not checked.
	 */
	public List<ACObject> getList(String name){
		Object object = data.get(name);
		if(object instanceof List){
			return (List)object;
		}else {
			return new ArrayList<>();
		}
	}

	/**
	 * The empty ACObject returned for a missing key is not stored, so writes to it are lost.
	 */
	public ACObject getACObject(String name){
		Object object = data.get(name);
		if(object instanceof ACObject){
			return (ACObject) object;
		}else {
			return new ACObject();
		}
	}


	/**
	 * Null is allowed and stored under the name, so contains reports true for it afterwards.
	 */
	public <T> ACObject put(String name,T object){
		ensureType(object);
		data.put(name,object);
		return this;
	}

	public boolean contains(String name){
		return data.containsKey(name);
	}

	public Set<String> getKeys(){
		return data.keySet();
	}

	/**
	 * Appends to the ArrayList stored under the key, or creates one if the key is missing or holds
	 * null. For example, add("a",1) twice gives [1,1]. A key holding any other value, including a
	 * non-ArrayList List, throws.
	 */
	public ACObject add(String key,Object value){
		ensureType(value);
		List<Object> list;
		Object object = data.get(key);
		if (object == null) {
			list = new ArrayList<>();
		} else if (object instanceof ArrayList) {
			list = (List)object;
		} else {
			throw new IllegalArgumentException("this key is not an arraylist");
		}
		list.add(value);
		data.put(key, list);
		return this;
	}

	public void delete(String name){
		if(contains(name)) {
			data.remove(name);
		}
	}

	public boolean hasObjectData() {
		return !data.isEmpty();
	}

	/**
	 * Returns the live map; setObjectData replaces it without checking value types.
	 */
	public HashMap<String, Object> getObjectData() {
		return this.data;
	}

	public void setObjectData(HashMap<String,Object> data){
		this.data = data;
	}

	@Override
	public boolean equals(Object object) {
		return object instanceof ACObject && data.equals(((ACObject) object).data);
	}

	@Override
	public int hashCode() {
		return data.hashCode();
	}

	@Override
	public String toString() {

		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("{");
		Set<String> keys = getKeys();
		int keysize = 0;
		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();

			// Keys are escaped with JSONObject.quote, and null values are written as "". For
			// example, a null "a" and a list "b" of [1,"x"] give {"a":"","b":[1,"x"]}.
			stringBuffer.append(JSONObject.quote(key) + ":");
			if (get(key) == null) {
				stringBuffer.append("\"\"");
			} else if (get(key) instanceof List) {
				int size = 0;
				stringBuffer.append("[");
				List<Object> list = (List<Object>) get(key);
				for (Object object : list) {
					if (object == null) {
						stringBuffer.append("\"\"");
					} else if (object instanceof String) {
						stringBuffer.append(JSONObject.quote(object.toString()));
					} else if (checkType(object)) {
						stringBuffer.append(object.toString());
					}
					size++;
					if (size != list.size()) {
						stringBuffer.append(",");
					}
				}
				stringBuffer.append("]");
			} else if (get(key) instanceof String) {
				stringBuffer.append(JSONObject.quote(get(key).toString()));
			} else if (checkType(get(key))) {
				stringBuffer.append(get(key).toString());
			}

			// A comma is written after every entry except the last, counted against the key set
			// size.
			keysize++;
			if (keysize != keys.size()) {
				stringBuffer.append(",");
			}
		}
		stringBuffer.append("}");
		return stringBuffer.toString();
	}


}
