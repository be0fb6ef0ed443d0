// Stand-in for microlog4android's LoggerFactory: one Logger per class, tagged with its simple name.
package com.google.code.microlog4android;

public class LoggerFactory {

	public static Logger getLogger(Class<?> clazz) {
		return new Logger(clazz.getSimpleName());
	}
}
