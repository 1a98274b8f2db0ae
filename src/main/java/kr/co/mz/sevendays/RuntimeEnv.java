/*
 * Holds a process-wide runtime mode, which stays DEBUG until setRuntimeMode changes it, plus a
 * fixed TestMode flag.
 */
package kr.co.mz.sevendays;

public final class RuntimeEnv
{
	public enum RuntimeType
	{
		DEBUG,
		RELEASE,
		TRACE
	}
	
	public static final boolean TestMode = false;
	
	private static RuntimeType mRuntimeMode = RuntimeType.DEBUG;
	
	public static RuntimeType getRuntimeMode()
	{
		return mRuntimeMode;
	}
	
	public static void setRuntimeMode(RuntimeType runtimeType)
	{
		mRuntimeMode = runtimeType;
	}
}
