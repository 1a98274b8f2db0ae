/*
 * Defines the per-table record operations, each taking or returning the model type T_Data and
 * reporting database errors as unchecked SQLException.
 */
package kr.co.mz.sevendays.dbdev.interfaces;

import android.database.SQLException;

import java.util.ArrayList;

import kr.co.mz.sevendays.dbdev.QueryCondition;

public interface ISqlQuery<T_Data> {
    boolean delete(T_Data data) throws SQLException;
    boolean insert(T_Data data) throws SQLException;
    boolean update(T_Data data) throws SQLException;
    ArrayList<T_Data> selectAll() throws SQLException;
    ArrayList<T_Data> select(QueryCondition condition) throws SQLException;
}
