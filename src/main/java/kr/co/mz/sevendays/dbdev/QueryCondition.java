/*
 * Bundles the seven SQLiteDatabase.query arguments that excuteSelectQuery takes. The constructor
 * is private, so Creator.create is the only way to build one. It stores each value as given,
 * without checks.
 */
package kr.co.mz.sevendays.dbdev;

public class QueryCondition {

	String table;
	String[] columns;
	String selection;
	String[] selectionArgs; 
	String groupBy;
	String having;
	String orderBy;
	
	private QueryCondition() {
		
	}
	
	/**
	 * create is an instance method, so a Creator must be instantiated; each call returns a new
	 * condition.
	 */
	public static class Creator {
		public QueryCondition create(String table, String[] columns, String selection,
	            String[] selectionArgs, String groupBy, 
	            String having, String orderBy)
		{
			QueryCondition queryCondition = new QueryCondition();
			queryCondition.table = table;
			queryCondition.columns = columns;
			queryCondition.selection = selection;
			queryCondition.selectionArgs = selectionArgs;
			queryCondition.groupBy = groupBy;
			queryCondition.having = having;
			queryCondition.orderBy = orderBy;
			
			return queryCondition;
		}
	}
}
