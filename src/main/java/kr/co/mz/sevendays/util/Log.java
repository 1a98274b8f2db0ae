/*
 * Thin wrapper over android.util.Log. Every method is silenced when RuntimeEnv reports RELEASE
 * mode, and null tags, messages or exceptions are dropped instead of being passed on. The Class
 * overloads use the class's simple name as the tag. The Exception variants log the message when
 * present and then print the stack trace.
 */
package kr.co.mz.sevendays.util;

import kr.co.mz.sevendays.RuntimeEnv;

public class Log {
	final static boolean isAvailable = true;
	
	public static void printStackTrace(Exception ex) {
		if(RuntimeEnv.getRuntimeMode() == RuntimeEnv.RuntimeType.RELEASE) {
			return;
		}
				
		ex.printStackTrace();
	}
	
	public static void debug(String tag, String msg) {
		if(RuntimeEnv.getRuntimeMode() == RuntimeEnv.RuntimeType.RELEASE) {
			return;
		}
		
		// Null tag or message is ignored silently instead of reaching android.util.Log.
		if(tag == null || msg == null) return;
		
		android.util.Log.d(tag, msg);
	}
	
	public static void error(String tag, String msg) {
		
		if(RuntimeEnv.getRuntimeMode() == RuntimeEnv.RuntimeType.RELEASE) {
			return;
		}
		
		if(tag == null || msg == null) return;
		
		android.util.Log.e(tag, msg);
	}
	
	public static void info(String tag, String msg) {
		if(RuntimeEnv.getRuntimeMode() == RuntimeEnv.RuntimeType.RELEASE) {
			return;
		}
		
		if(tag == null || msg == null) return;
		
		android.util.Log.i(tag, msg);
	}
	
	public static void debug(Class<?> classIns, String msg) {
		// The tag is the simple name, so FileUtility.class logs under "FileUtility".
		String tag = classIns.getSimpleName();
		debug(tag, msg);
	}
	
	public static void error(Class<?> classIns, String msg) {
		String tag = classIns.getSimpleName();
		error(tag, msg);
	}
	
	public static void info(Class<?> classIns, String msg) {
		String tag = classIns.getSimpleName();
		info(tag, msg);
	}
	
	public static void error(String tag, Exception ex) {
		if(RuntimeEnv.getRuntimeMode() == RuntimeEnv.RuntimeType.RELEASE) {
			return;
		}
		
		if(tag == null || ex == null) return;
		
		// A null message is skipped, but the stack trace is still printed, subject to
		// printStackTrace's own release check.
		if(ex.getMessage() != null)
			android.util.Log.e(tag, ex.getMessage());
		printStackTrace(ex);
	}
	
	public static void error(Class<?> classIns, Exception ex) {
		String tag = classIns.getSimpleName();
		error(tag, ex);
	}
	
}
