/*
 * Prints debug and error reports to standard output and standard error. An enum with no constants
 * serves as a holder of static methods and cannot be instantiated. logError tries logToWebService
 * first, which always reports failure, so every error ends up on standard error.
 */
package app.utils;

import app.entity.ApplicationVariables;

import java.util.Date;

public enum LoggingUtility {
	;

	public static void logDebug(String message) {

		if (ApplicationVariables.getDebuggingMode()) {
			try{
				// Throws and catches to capture the current stack; element 1 is the method that
				// called logDebug.
				throw new Exception("Exception thrown for Debugging");
			} catch (Exception e) { 
				StackTraceElement[] elements = e.getStackTrace();

				System.out.println("---------------------Debug Utility START---------------------\n"+message);
				System.out.println("From file:" + elements[1].getFileName()+ ",line number:" + elements[1].getLineNumber());
				System.out.println("Package:" + elements[1].getClassName());
				System.out.println("Method:" + elements[1].getMethodName());
				System.out.println("Time logged:"+CommonUtilities.formatDate(new Date()));
				System.out.println("----------------------Debug Utility END----------------------");
			}

		}
	}

	public static void logError(Exception e, String... usefulInfo) {
		//try web service logging first, fall back to standard error
		if (!logToWebService(e)) {
			StackTraceElement[] elements = e.getStackTrace();
			int i = 0;
			System.err.println("========================Error Logging START========================");
			System.err.println("Cause of exception:" + e.getCause());
			System.err.println("Message thrown:" + e.getLocalizedMessage());

			System.err.println("Useful information is:");
			for(String info:usefulInfo){
				System.err.println(info);
			}

			System.err.println("===================================================================");
			// Prints only frames whose class name contains ".trans."; i counts every frame, so the
			// printed Stack number is the frame's position in the full trace.
			for (StackTraceElement element : elements) {
				if(element.getClassName().indexOf(".trans.")>-1){
					System.err.println("Stack " + i);
					System.err.println("From file:" + element.getFileName()
							+ ",line number:" + element.getLineNumber());
					System.err.println("Package:" + element.getClassName());
					System.err.println("Method:" + element.getMethodName());
					System.err.println("Time logged:"+CommonUtilities.formatDate(new Date()));
					System.err.println();
				}
				i++;
			}
			System.err.println("=========================Error Logging END=========================");
		}
	}

	private static boolean logToWebService(Exception e){
		// When debugging is on this prints a debug block naming logToWebService as the caller.
		logDebug("Performing Web Service logging... hard coded to fail!");
		return false;
	}
}
