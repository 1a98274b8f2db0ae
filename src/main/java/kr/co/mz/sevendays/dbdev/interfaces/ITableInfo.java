/*
 * Exposes a record model's table kind, table name and ordered column descriptors.
 */
package kr.co.mz.sevendays.dbdev.interfaces;

import kr.co.mz.sevendays.dbdev.TableKinds;
import kr.co.mz.sevendays.dbdev.recordmodel.TableFieldVO;

public interface ITableInfo {
    TableKinds getTableKind();
    String getTableName();
    TableFieldVO<?>[] getFields();
}
