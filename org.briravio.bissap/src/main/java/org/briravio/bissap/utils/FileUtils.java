package org.briravio.bissap.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

/**
 * File helpers of the listing readers.
 */
public class FileUtils
{

	/**
	 * The charset of a listing file: UTF-16 when it starts with a UTF-16 byte order mark, UTF-8
	 * when all its bytes are valid UTF-8 (with or without a byte order mark; plain ASCII
	 * included), otherwise ISO-8859-1.
	 */
	public static String getCharsetName(File file)
	{
		try
		{
			InputStream in = new FileInputStream(file);
			try
			{
				int first = in.read();
				int second = in.read();
				if ((first == 0xFE && second == 0xFF) || (first == 0xFF && second == 0xFE))
				{
					return "UTF-16";
				}
			}
			finally
			{
				in.close();
			}
			// the decoder of newDecoder() reports malformed input instead of replacing it
			Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8.newDecoder());
			try
			{
				char[] buffer = new char[8192];
				while (reader.read(buffer) != -1)
				{
				}
				return "UTF-8";
			}
			catch (CharacterCodingException e)
			{
				return "ISO-8859-1";
			}
			finally
			{
				reader.close();
			}
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("File " + file.getName() + " cannot be read", e);
		}
	}

}
