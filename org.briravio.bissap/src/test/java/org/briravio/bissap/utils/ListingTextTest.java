package org.briravio.bissap.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.briravio.bissap.testing.EquinoxRunner;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The charset in which the listing reader reads a listing file.
 */
@RunWith(EquinoxRunner.class)
public class ListingTextTest
{

	@Test
	public void charsetIsUtf8OnlyWhenTheBytesAreValidUtf8() throws Exception
	{
		File file = File.createTempFile("listing", ".txt");
		try
		{
			Files.write(file.toPath(), "<213> Homo sapiens".getBytes("US-ASCII"));
			assertEquals("UTF-8", FileUtils.getCharsetName(file));
			Files.write(file.toPath(), "<120> Proth\u00e8se".getBytes("UTF-8"));
			assertEquals("UTF-8", FileUtils.getCharsetName(file));
			Files.write(file.toPath(), "<120> Proth\u00e8se".getBytes("ISO-8859-1"));
			assertEquals("ISO-8859-1", FileUtils.getCharsetName(file));
			Files.write(file.toPath(), "<120> Proth\u00e8se".getBytes("UTF-16"));
			assertEquals("UTF-16", FileUtils.getCharsetName(file));
		}
		finally
		{
			file.delete();
		}
	}

}
