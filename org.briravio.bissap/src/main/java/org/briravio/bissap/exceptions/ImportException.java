/*
 * Checked exception for import failures; the tests read a wrapped cause's message.
 */
package org.briravio.bissap.exceptions;

public class ImportException extends Exception
{

	private static final long serialVersionUID = 1L;

	public ImportException(String message)
	{
		super(message);
	}

	public ImportException(Throwable cause)
	{
		super(cause);
	}
}
