/*
 * Checked exception that carries only a detail message to its caller.
 */
package com.pridalor.sdk;

public class PridaLorException extends Exception
{
	private static final long serialVersionUID = -7794296228442925822L;

	public PridaLorException(String message)
    {
        super(message);
    }
}
