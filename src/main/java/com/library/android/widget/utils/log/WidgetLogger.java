/*
 * Gates every log call on two flags read from WidgetConfigProperties and forwards output to
 * LogUtils after shortening long tags. The one-argument methods build their own tag and prefix
 * from the calling frame, then hand off to the matching two-argument method, which checks CLOSE
 * again and truncates the tag. debug is the only method gated on DEBUG_CLOSED, and because it
 * routes through i it prints only when both flags are false.
 */
package com.library.android.widget.utils.log;

import com.library.android.widget.config.WidgetConfigProperties;
import com.zennotec.android.commons.log.LogUtils;

/**
 * 该工具类控制所有日志输出与否，开发者可通过修改此类来修改日志的输出控制逻辑，开发者不应在其他任何地方输出日志
 * 1. 为了方便修改 一般使用WidgetLogger.d/i/e等接口
 * 2. 为了更加详细的控制LOG输出，特别在关键业务逻辑处，希望输出但是不在生产环境输出，一般使用WidgetLogger.debug接口函数，由WidgetConfigProperties.LOGER_DEBUG_CLOSED单独控制
 * 3. 如果想禁止所有的log 则将WidgetConfigProperties.LOGER_DEBUG_CLOSED 和 WidgetConfigProperties.LOGER_CLOSED 都设置成true
 */
public class WidgetLogger {

	/**
	 * Read once when the class loads; when true, no method in this class produces output, debug
	 * included, since debug routes through i.
	 */
	public static final boolean CLOSE = WidgetConfigProperties.LOGER_CLOSED;
	
	public static final boolean DEBUG_CLOSED = WidgetConfigProperties.LOGER_DEBUG_CLOSED;

	/*
	 * * DEBUG日志 * 一般为开发期间输出的调试信息，这种日志在调试代码过程中使用， * 在生产环境中，需要加上此日志是否输出的判断，
	 * 否则等同于红色日志提供给用户级别的
	 */
	public static void v(String msg) {
		if (!CLOSE) {
			StackTraceElement[] stack = new Throwable().getStackTrace();
			StackTraceElement ste = stack[1];
			v(ste.getClassName(), String.format("[%s][%d]%s",
					ste.getMethodName(), ste.getLineNumber(), msg));
		}
	}
	
	/*
	 * * DEBUG日志 * 一般为开发期间输出的调试信息，这种日志在调试代码过程中使用， * 在生产环境中，需要加上此日志是否输出的判断，
	 * 否则等同于红色日志提供给用户级别的
	 */
	public static void d(String msg) {
		if (!CLOSE) {
			StackTraceElement[] stack = new Throwable().getStackTrace();
			StackTraceElement ste = stack[1];
			d(ste.getClassName(), String.format("[%s][%d]%s",
					ste.getMethodName(), ste.getLineNumber(), msg));
		}
	}

	/*
	 * * 普通INFO日志 * 一般为指导日志、提示日志， * 这种日志平时一般不输出
	 */
	public static void i(String msg) {
		if (!CLOSE) {
			StackTraceElement[] stack = new Throwable().getStackTrace();
			StackTraceElement ste = stack[1];
			i(ste.getClassName(), String.format("[%s][%d]%s",
					ste.getMethodName(), ste.getLineNumber(), msg));
		}
	}

	/*
	 * * 重要WARN日志 * 希望用户注意某些操作， * 或者无关紧要的错误
	 */
	public static void w(String msg) {
		if (!CLOSE) {
			StackTraceElement[] stack = new Throwable().getStackTrace();
			StackTraceElement ste = stack[1];
			w(ste.getClassName(), String.format("[%s][%d]%s",
					ste.getMethodName(), ste.getLineNumber(), msg));
		}
	}

	/*
	 * * 重要ERROR日志 * 错误，日志直接输出 * 严重问题
	 */
	public static void e(String msg) {
		if (!CLOSE) {
			StackTraceElement[] stack = new Throwable().getStackTrace();
			StackTraceElement ste = stack[1];
			e(ste.getClassName(), String.format("[%s][%d]%s",
					ste.getMethodName(), ste.getLineNumber(), msg));
		}
	}

	/*
	 * * DEBUG日志*** * 一般为开发期间输出的调试信息，这种日志在调试代码过程中使用， * 在生产环境中，需要加上此日志是否输出的判断，
	 * 否则等同于红色日志提供给用户级别的
	 */
	public static void debug(String TAG, String msg) {
		// The tag is shortened here and again inside i; the second pass leaves it unchanged
		// because a shortened tag is only 21 characters.
		if (!DEBUG_CLOSED) {
			WidgetLogger.i(getLimitTagString(TAG), msg);
		}
	}

	/*
	 * * DEBUG日志___LogUtils ___处理Log太长截断的问题 * 注意：DEBUG日志输出 不使用该接口
	 */
	public static void v(String TAG, String msg) {
		if (!CLOSE) {
			LogUtils.v(getLimitTagString(TAG), msg);
		}
	}
	
	/*
	 * * DEBUG日志___LogUtils ___处理Log太长截断的问题 * 注意：DEBUG日志输出 不使用该接口
	 */
	public static void d(String TAG, String msg) {
		if (!CLOSE) {
			LogUtils.d(getLimitTagString(TAG), msg);
		}
	}

	/*
	 * * 普通INFO日志__LogUtils ___处理Log太长截断的问题 * 注意：生产环境下必须关闭 不使用该接口
	 */
	public static void i(String TAG, String msg) {
		if (!CLOSE) {
			LogUtils.i(getLimitTagString(TAG), msg);
		}
	}

	public static void i(String TAG, Exception e) {
		if (!CLOSE) {
			LogUtils.i(getLimitTagString(TAG), e);
		}
	}

	public static void i(String TAG, Throwable throwable) {
		if (!CLOSE) {
			LogUtils.i(getLimitTagString(TAG), throwable);
		}
	}

	/*
	 * * 重要WARN日志__LogUtils ___处理Log太长截断的问题 * 注意：生产环境下必须启动 不使用该接口
	 */
	public static void w(String TAG, String msg) {
		if (!CLOSE) {
			LogUtils.w(getLimitTagString(TAG), msg);
		}
	}

	/*
	 * * 重要ERROR日志__LogUtils ___处理Log太长截断的问题 * 注意：生产环境下必须启动，不可关闭 不使用该接口
	 */
	public static void e(String TAG, String msg) {
		if (!CLOSE) {
			LogUtils.e(getLimitTagString(TAG), msg);
		}
	}

	public static void e(String TAG, Exception e) {
		if (!CLOSE) {
			LogUtils.e(getLimitTagString(TAG), e);
		}
	}

	public static void e(String TAG, Throwable throwable) {
		if (!CLOSE) {
			LogUtils.e(getLimitTagString(TAG), throwable);
		}
	}

	public static void trace(String TAG, String msg) {
		if (!CLOSE) {
			LogUtils.t(getLimitTagString(TAG), msg, null);
		}
	}

	// 超过23个字符的TAG截断为前17个字符加"...:"
	private static String getLimitTagString(String TAG) {
		// A 30-character tag keeps characters 0 to 16 and gains "...:", giving 21 characters; tags
		// of 23 characters or fewer, and null, come back as given.
		if (null != TAG && TAG.length() > 23) {
			StringBuffer sb = new StringBuffer();
			sb.append(TAG.substring(0, 17));
			sb.append("...");
			sb.append(":");
			TAG = sb.toString();
		}
		return TAG;
	}
}
