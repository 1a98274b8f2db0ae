/*
 * Describes the columns of the profile table as field objects, each pairing a column name with its
 * SQL column type. It also reports the table's kind and name through the table-info interface.
 * getFields builds the column array once, on its first call, and hands back that same array on
 * every later call.
 */
package kr.co.mz.sevendays.dbdev.recordmodel;

import kr.co.mz.sevendays.dbdev.TableKinds;
import kr.co.mz.sevendays.dbdev.interfaces.ITableInfo;

public class SqliteProfileV3 extends RecordModelBase implements ITableInfo {
	
	// 테이블 명
	public final String TableName = "SqliteProfileV3";
	// Table Object Definition(Field- 테이블명, Property- 필드명, Column Type- 필드 유형)
	public final TableFieldVO<String>   Id                 = new TableFieldVO<String>("Id", "INTEGER Primary key autoincrement not null");
	public final TableFieldVO<String>   PasswordHash       = new TableFieldVO<String>("PasswordHash", "varchar(256)");
	public final TableFieldVO<String>   PasswordHint       = new TableFieldVO<String>("PasswordHint", "varchar(256)");
	public final TableFieldVO<Boolean>  UsingLockScreen    = new TableFieldVO<Boolean>("UsingLockScreen", "boolean");
	public final TableFieldVO<Boolean>  UseLiveTile        = new TableFieldVO<Boolean>("UseLiveTile", "boolean");
	public final TableFieldVO<Boolean>  IsSkipTutorial     = new TableFieldVO<Boolean>("IsSkipTutorial", "boolean");
	public final TableFieldVO<Boolean>  IsUsedWriteAlert   = new TableFieldVO<Boolean>("IsUsedWriteAlert", "boolean");
	public final TableFieldVO<Boolean>  IsUsedFrameMode    = new TableFieldVO<Boolean>("IsUsedFrameMode", "boolean");
	public final TableFieldVO<String>   AlertTime          = new TableFieldVO<String>("AlertTime", "varchar(10)");
	public final TableFieldVO<Integer>  StartDayOfWeek     = new TableFieldVO<Integer>("StartDayOfWeek", "INTEGER");

	
	/**
	 * Stays null until getFields first runs. After that it holds the cached column list, so each
	 * call returns the same array object.
	 */
	TableFieldVO<?>[] columns;
	
	@Override
	public TableKinds getTableKind() {
		return TableKinds.Profile;
	}
	
	@Override
	public String getTableName() {
		return TableName;
	}
	
	@Override
	public TableFieldVO<?>[] getFields(){
		// Built only once. The array order follows the declaration order, from Id through
		// StartDayOfWeek, so any code that walks the fields in order sees the columns in that
		// sequence.
		if(this.columns == null){
			this.columns = new TableFieldVO[]{
					
					Id,
					PasswordHash,
					PasswordHint,
					UsingLockScreen,
					UseLiveTile,
					IsSkipTutorial,
					IsUsedWriteAlert,
					IsUsedFrameMode,
					AlertTime,
					StartDayOfWeek
				};
		}
				
		return this.columns;
	}

}
