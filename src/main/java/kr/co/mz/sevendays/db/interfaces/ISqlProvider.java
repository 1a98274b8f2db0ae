/*
 * Empty marker interface that both versioned SQL provider interfaces extend.
 */
package kr.co.mz.sevendays.db.interfaces;

public interface ISqlProvider
{

}
