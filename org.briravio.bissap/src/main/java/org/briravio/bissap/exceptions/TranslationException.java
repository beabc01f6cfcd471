/*
 * Checked exception for translation failures, created from a message or by wrapping another
 * throwable.
 */
package org.briravio.bissap.exceptions;

public class TranslationException extends Exception
{

	private static final long serialVersionUID = 1L;

	public TranslationException(String message)
	{
		super(message);
	}

	public TranslationException(Throwable cause)
	{
		super(cause);
	}
}
