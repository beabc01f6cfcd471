/*
 * Checked exception built from a message only; it has no cause constructor.
 */
package org.briravio.bissap.exceptions;

public class InsufficientDataException extends Exception
{

	private static final long serialVersionUID = 1L;

	public InsufficientDataException(String message)
	{
		super(message);
	}
}
