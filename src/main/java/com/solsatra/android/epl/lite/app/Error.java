/*
 * Plain record for a reported error, holding a name, an error type, a Date, an application version
 * string, a stack-trace string and a full-version flag. Within this package the simple name Error
 * refers to this class and hides java.lang.Error, so code here must use the qualified name to mean
 * the JVM error type.
 */
package com.solsatra.android.epl.lite.app;

import java.util.Date;

public class Error {
	
	private String Name;
	private String ErrorType;
	private Date Date;
	private String ApplicationVersion;
	private String StackTrace;
	private boolean FullVersion;  
	
	public String getStackTrace() {
		return StackTrace;
	}
	public void setStackTrace(String stackTrace) {
		StackTrace = stackTrace;
	}
	public String getErrorType() {
		return ErrorType;
	}
	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public Date getDate() {
		return Date;
	}
	public void setDate(Date date) {
		Date = date;
	}
	public String getApplicationVersion() {
		return ApplicationVersion;
	}
	public void setApplicationVersion(String applicationVersion) {
		ApplicationVersion = applicationVersion;
	}
	public boolean isFullVersion() {
		return FullVersion;
	}
	public void setFullVersion(boolean fullVersion) {
		FullVersion = fullVersion;
	}
	
 
}
