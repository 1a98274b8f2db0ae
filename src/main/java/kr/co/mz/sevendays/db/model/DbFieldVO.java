/*
 * Pairs a column name with its SQL type text; toString yields the name alone, which TableFieldV13
 * joins into column lists.
 */
package kr.co.mz.sevendays.db.model;

public class DbFieldVO {
	String Name;
	String DataType;
	
	public DbFieldVO(String name, String dataType)
	{
		Name = name;
		DataType = dataType;
	}
	
	@Override
	public String toString()
	{
		return Name;
	}
	
	public String getName()
	{
		return Name;
	}
	
	public String getDataType()
	{
		return DataType;
	}
	 
}
