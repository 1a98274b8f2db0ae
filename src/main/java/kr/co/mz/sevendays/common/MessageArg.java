/*
 * Carries one untyped argument; the empty constructor leaves it null.
 */
package kr.co.mz.sevendays.common;

public class MessageArg {
	Object parameter1;
	
	public MessageArg() {
		
	}
	
	public MessageArg(Object parameter1) {
		this.parameter1 = parameter1;
	}
	
	public Object getParameter1() {
		return parameter1;
	}
}
