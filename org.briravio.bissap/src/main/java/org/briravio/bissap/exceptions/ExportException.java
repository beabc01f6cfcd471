/*
 * Checked exception for export failures, carrying a message or a wrapped cause.
 */
package org.briravio.bissap.exceptions;

public class ExportException extends Exception
{

	private static final long serialVersionUID = 1L;

	public ExportException(String message)
	{
		super(message);
	}

	public ExportException(Throwable cause)
	{
		super(cause);
	}
}
