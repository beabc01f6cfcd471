/*
 * Writes an XML sequence listing in four parts: a header with the XML declaration and DOCTYPE,
 * metadata serialized from the project's application document with XStream, one tag per sequence,
 * and the closing root tag. writeMetadata drops the line that closes the root element from its
 * XStream output, so the root stays open. That lets writeSequence output land inside the root
 * until writeFileEnd closes it. All parts share the inherited writer.
 */
package org.briravio.bissap.plugins.io.st26.io;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDomDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.briravio.bissap.logging.BissapLogger;
import org.briravio.bissap.model.application.ApplicationDocument;
import org.briravio.bissap.model.project.BissapProject;
import org.briravio.bissap.model.sequence.Sequence;
import org.briravio.bissap.plugins.io.Activator;
import org.briravio.bissap.plugins.io.common.AbstractFileWritter;
import org.briravio.bissap.plugins.io.st26.model.XMLApplicationDocument;
import org.briravio.bissap.plugins.io.st26.tags.XMLSequenceTag;

/**
 * The Class ST26FileWritter.
 */
public final class ST26FileWritter extends AbstractFileWritter
{

	private static final BissapLogger LOG = BissapLogger.getLogger(Activator.getDefault(),ST26FileWritter.class);

	/**
	 * When true, writeFileStart adds an xml-stylesheet instruction pointing at st26.xsl right
	 * after the DOCTYPE.
	 */
	private boolean copyStylesheet;
	
	public ST26FileWritter(String filePath)
	{
		this(filePath,false);
	}

	public ST26FileWritter(String filePath, boolean copyStylesheet)
	{
		super(filePath);
		this.copyStylesheet = copyStylesheet;
	}

	@Override
	public void writeFileStart() throws IOException
	{
		writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		writer.newLine();
		writer.write("<!DOCTYPE sequence-list-st26 SYSTEM \"st26-pb-1.dtd\">");
		writer.newLine();
		if (copyStylesheet)
		{
			writer.write("<?xml-stylesheet type=\"text/xsl\" href=\"st26.xsl\"?>");
			writer.newLine();
		}
	}

	@Override
	protected void writeMetadata(BissapProject project)
	{
		File tempFile = null;

		try
		{
			// XStream escapes underscores in field names as double underscores by default; mapping
			// "_" to "_" keeps names such as doc_number as written.
			XStream xstream = new XStream(new XppDomDriver(new XmlFriendlyReplacer("_", "_")));
			xstream.processAnnotations(XMLApplicationDocument.class);

			// Serializing to a temporary file lets the output be read back line by line and
			// filtered before it reaches the shared writer.
			tempFile = File.createTempFile("st26", null);

			ApplicationDocument applicationDocument = project.getApplicationDocument();
			XMLApplicationDocument xmlDocument = new XMLApplicationDocument(applicationDocument);
			try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(tempFile), "UTF-8"))
			{
				xstream.toXML(xmlDocument, out);
			}

			List<String> lines = FileUtils.readLines(tempFile, "UTF-8");

			for (String line : lines)
			{
				// Only a line exactly equal to the closing root tag, with no surrounding
				// whitespace, is skipped; every other line is copied as is.
				if (!"</sequence-list-st26>".equals(line))
				{
					writer.write(line);
					writer.newLine();
				}
			}
		}
		catch (IOException e)
		{
			// Failures are logged, not rethrown, so writing goes on with partial or no metadata.
			LOG.error(e);
		}
		finally
		{
			if (tempFile != null)
			{
				// Runs on success and on failure, so the temporary file is removed either way.
				tempFile.delete();
			}
		}
	}

	@Override
	public void writeSequence(Sequence sequence) throws IOException
	{
		XMLSequenceTag sequenceTag = new XMLSequenceTag(writer, sequence);
		sequenceTag.writeTag(2);
		writer.newLine();
	}

	@Override
	protected void writeFileEnd() throws IOException
	{
		writer.write("</sequence-list-st26>");
	}

}
