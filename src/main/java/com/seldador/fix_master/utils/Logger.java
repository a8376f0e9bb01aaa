/*
 * Logging facade whose one-argument methods forward to the two-argument form with the tag
 * "worker"; the two-argument forms have empty bodies, so no message is written anywhere.
 */
package com.seldador.fix_master.utils;

public class Logger {
	public static void logVerbose(String message) {
		logVerbose("worker", message);
	}
	
	public static void logVerbose(String tag,String message) {
	}
	
	public static void logDebug(String message) {
		logDebug("worker", message);
	}
	
	public static void logDebug(String tag,String message) {
	}
	
	public static void logInfo(String message) {
		logInfo("worker", message);
	}
	
	public static void logInfo(String tag,String message) {
	}
	
	public static void logWarn(String message) {
		logWarn("worker", message);
	}
	
	public static void logWarn(String tag,String message) {
	}
	
	public static void logError(String message) {
		logError("worker", message);
	}
	
	public static void logError(String tag,String message) {
	}
}
