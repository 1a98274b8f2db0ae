package kr.co.mz.sevendays.dbdev.recordmodel;

/**
 * One column of a record model: its SQL name, the SQL type text used in CREATE TABLE, and the
 * value of type T that the record holds for it.
 */
public class TableFieldVO<T> {

	private final String fieldName;
	private final String dataType;
	/**
	 * Not final, unlike the name and SQL type; null until assigned.
	 */
	private T value;

	public TableFieldVO(String fieldName, String dataType) {
		this.fieldName = fieldName;
		this.dataType = dataType;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getDataType() {
		return dataType;
	}

	public T getValue() {
		return value;
	}
}
