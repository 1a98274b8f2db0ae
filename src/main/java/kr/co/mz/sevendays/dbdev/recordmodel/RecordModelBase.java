/*
 * Empty base class that the Sqlite record model classes extend.
 */
package kr.co.mz.sevendays.dbdev.recordmodel;

public abstract class RecordModelBase {
}
