/*
 * Logging helper that writes to android.util.Log under ImageLoader.TAG. Debug output depends on
 * the volatile flag, while errors and direct log calls are always written.
 */
package util.log;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Logging helper; debug messages are written only when {@link #debugEnabled} is set. */
public final class Logger {
	public static volatile boolean debugEnabled = false;

	public static void debug( String message, Object... args){
		if(debugEnabled) log(Log.DEBUG,null,message, args);
	}
	public static void logError(Throwable ex) {
		log(Log.ERROR,ex,null);
	}
	public static void log(int priority,Throwable ex, String message, Object... args){
		// Formatting happens only when args are given, so a message containing a literal % is
		// printed as-is when no args are passed.
		if (args.length > 0) message = String.format(message, args);
		if(ex!=null){
			// With a throwable, its message replaces a null message and its stack trace is
			// appended on a new line.
			if (message == null) message = ex.getMessage();
			message = String.format("%1$s\n%2$s", message, Log.getStackTraceString(ex));
		}
		Log.println(priority,ImageLoader.TAG, message);
	}
}
