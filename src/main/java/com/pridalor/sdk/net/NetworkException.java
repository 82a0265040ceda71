/*
 * Checked exception carrying only a message, thrown when encoding request URL parts fails.
 */
package com.pridalor.sdk.net;

public class NetworkException extends Exception
{

	public NetworkException(String msg)
	{
		super(msg);
	}

	private static final long serialVersionUID = -8043406339662512214L;

}
