package com.velrizo.esptouch.task;

/**
 * A interface of esptouch code data
 * 
 */
public interface ICodeData {
	/**
	 * Implementations expose the same code data as bytes and as chars.
	 */
	public byte[] getBytes();
	public char[] getU8s();
}
