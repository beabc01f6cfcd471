/*
 * Checked error for location merging, built either from a message or from a wrapped cause.
 */
package org.briravio.bissap.model.exceptions;

public class LocationMergingException extends Exception
{

	private static final long serialVersionUID = 1L;

	public LocationMergingException(String message)
	{
		super(message);
	}

	public LocationMergingException(Throwable cause)
	{
		super(cause);
	}
}
