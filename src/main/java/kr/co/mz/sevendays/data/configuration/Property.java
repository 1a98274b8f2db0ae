/*
 * Holds a key name, a default and a cached value that starts equal to the default; subclasses
 * override getValue and setValue to sync that cache with a map.
 */
package kr.co.mz.sevendays.data.configuration;

public abstract class Property<T> {
	private String keyName;
	private T defaultValue;
	protected T source;
	public Property(String keyName, T defaultValue) {
		this.keyName = keyName;
		this.defaultValue = defaultValue;
		this.source = defaultValue;
	}
	
	public String getKeyName() {
		return keyName;
	}
	
	/**
	 * @return the value
	 */
	public T getValue() {
		return source;
	}
	/**
	 * @param value the value to set
	 */
	public void setValue(T value) {
		source = value;
	}
	
	protected T getDefaultValue() {
		return defaultValue;
	}
}
