/*
 * A HashMap whose typed getters read a stored String and parse it, returning the supplied default
 * only when the key is absent.
 */
package kr.co.mz.sevendays.data.configuration;

import java.util.HashMap;

public class PreferenceMap<K, V> extends HashMap<K, V> {
	public Boolean getBoolean(String key, Boolean defaultValue) {
		Boolean result = defaultValue;
		if (this.containsKey(key)) {
			String temp = (String) this.get(key);
			result = Boolean.valueOf(temp); 
		}
		return result;
	}
	
	public Integer getInt(String key, Integer defaultValue) {
		Integer result = defaultValue;
		if (this.containsKey(key)) {
			String temp = (String) this.get(key);
			// Non-numeric text such as "abc", or a stored null, throws NumberFormatException.
			result = Integer.valueOf(temp); 
		}
		return result;
	}
	
	public String getString(String key, String defaultValue) {
		String result = defaultValue;
		if (this.containsKey(key)) {
			result = (String) this.get(key);
		}
		return result;
	}
	
	private static final long serialVersionUID = -4272459019374997837L;

}
