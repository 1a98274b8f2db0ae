/*
 * Deprecated marker interface with no members.
 */
package kr.co.mz.sevendays.interfaces;

@Deprecated
public interface IUIView {
}
