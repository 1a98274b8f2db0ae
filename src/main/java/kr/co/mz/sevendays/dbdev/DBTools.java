/*
 * Static helpers that read typed values from the current Cursor row by column name and build
 * CREATE TABLE text or column lists from TableFieldVO arrays. When a column is absent, reads
 * return a default instead of throwing: 0, false or null.
 */
package kr.co.mz.sevendays.dbdev;

import android.database.Cursor;

import java.util.Iterator;
import java.util.Map;

import kr.co.mz.sevendays.dbdev.recordmodel.TableFieldVO;

public class DBTools {

	/**
	 * getColumnIndex gives -1 for an unknown name, and then 0 is returned, the same as a stored 0.
	 */
	public static int getIntValue(Cursor cursor, String columnName) {
		int index;
		int intValue = 0;
		index = cursor.getColumnIndex(columnName);
		if (index >= 0) {
			intValue = cursor.getInt(index);
		}
		return intValue;
	}

	/**
	 * Any positive value is true; 0, negative values and a missing column are false.
	 */
	public static boolean getBoolValue(Cursor cursor, String columnName) {
		return (getIntValue(cursor, columnName) > 0) ? true : false;
	}

	/**
	 * A missing column gives null rather than an exception.
	 */
	public static String getStringValue(Cursor cursor, String columnName) {
		String stringValue = null;
		int index = cursor.getColumnIndex(columnName);
		if (index >= 0) {
			stringValue = cursor.getString(index);
		}
		return stringValue;
	}

	public static int getIntValue(Cursor cursor,
			TableFieldVO<?> column) {
		int index;
		int intValue = 0;
		index = cursor.getColumnIndex(column.getFieldName());
		if (index >= 0) {
			intValue = cursor.getInt(index);
		}
		return intValue;
	}

	/**
	 * Same rule as the name-based version: only values above 0 are true.
	 */
	public static boolean getBoolValue(Cursor cursor,
			TableFieldVO<?> column) {
		int index;
		int intValue = 0;
		index = cursor.getColumnIndex(column.getFieldName());
		if (index >= 0) {
			intValue = cursor.getInt(index);
		}
		return (intValue > 0) ? true : false;
	}

	public static String getStringValue(Cursor cursor,
			TableFieldVO<?> column) {
		String stringValue = null;
		int index = cursor.getColumnIndex(column.getFieldName());
		if (index >= 0) {
			stringValue = cursor.getString(index);
		}
		return stringValue;
	}

	@Deprecated
	public String createStmtQuery(String tableName, Map<String, String> fields) {
		StringBuilder sql = new StringBuilder();
		if (fields != null && fields.size() > 0) {
			sql.append(String.format("Create table %s (", tableName));

			Iterator<String> fieldName = fields.keySet().iterator();
			int count = 0;
			int lastIndex = fields.size() - 1;
			while (fieldName.hasNext()) {
				String name = fieldName.next();
				sql.append(String.format("%s %s", name, fields.get(name)));
				if (count != lastIndex) {
					sql.append(", ");
				}
				count++;
			}

			sql.append(");");
		}

		return sql.toString();
	}
	
	/**
	 * Columns are joined by a bare comma: Id INTEGER and Title TEXT give "Create table T (Id
	 * INTEGER,Title TEXT);"; a null or empty array gives "".
	 */
	public static String createTableQuery(String tableName, TableFieldVO<?>[] fields) {
		StringBuilder sql = new StringBuilder();
		if (fields != null && fields.length > 0) {
			sql.append(String.format("Create table %s (", tableName));
			int lastIndex = fields.length - 1;
			for (int i = 0; i < fields.length; i++) {
				sql.append(String.format("%s %s", fields[i].getFieldName(), fields[i].getDataType()));
				if (i != lastIndex) {
					sql.append(",");
				}
			}
			sql.append(");");
		}

		return sql.toString();
	}
	
	/**
	 * Returns null, not an empty array, for a null or empty input.
	 */
	public static String[] getAllColumns(TableFieldVO<?>[] fields) {
		String[] columns = null;
		if (fields != null && fields.length != 0) {
			columns = new String[fields.length];
			for (int i = 0; i < fields.length; i++) {
					columns[i] = fields[i].getFieldName();
			}
		}
		return columns;
	}
	
	/**
	 * Joins with ", " and returns "" whenever getAllColumns gives null.
	 */
	public static String getAllColumnString(TableFieldVO<?>[] fields) {
		StringBuilder sbColumns = new StringBuilder();
		String[] columns = getAllColumns(fields);
		if (columns != null) {
			for(int i = 0; i < columns.length; i++) {
				sbColumns.append(columns[i]); 
				if (i != columns.length - 1) {
					sbColumns.append(", ");
				}
			}
		}

		return sbColumns.toString();
	}

}
