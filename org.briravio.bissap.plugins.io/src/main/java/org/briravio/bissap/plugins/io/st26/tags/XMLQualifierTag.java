/*
 * Writes or reads one INSDQualifier element, made of a qualifier name and a value. The writer
 * constructor sets up writeTag, which emits the element with an escaped name and an optional
 * cleaned-up value. The reader constructor sets up readTag, which consumes lines until the closing
 * INSDQualifier tag and fills in the Qualifier it is given. Organism and mol_type values get
 * special handling while reading. All text is written as UTF-8.
 */
package org.briravio.bissap.plugins.io.st26.tags;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.briravio.bissap.model.sequence.MoleculeType;
import org.briravio.bissap.model.sequence.Qualifier;
import org.briravio.bissap.plugins.io.common.OrganismMisspelCorrecter;
import org.briravio.bissap.plugins.io.draft.tags.Tag;
import org.briravio.bissap.plugins.io.draft.utils.TagUtils;
import org.briravio.bissap.plugins.io.st25.utils.QualifierValueFormatter;
import org.briravio.bissap.utils.StringUtils;

public final class XMLQualifierTag implements Tag
{

	/**
	 * Only one of writer and reader is set, depending on the constructor, so writeTag needs the
	 * writer form and readTag the reader form.
	 */
	private BufferedWriter writer;
	private LineNumberReader reader;

	private String tagname;
	private Qualifier qualifier;

	public XMLQualifierTag(BufferedWriter writer, Qualifier qualifier)
	{
		this.writer = writer;
		tagname = "INSDQualifier";
		this.qualifier = qualifier;
	}

	public XMLQualifierTag(LineNumberReader reader)
	{
		this.reader = reader;
		tagname = "INSDQualifier";
	}

	@Override
	public String getTagname()
	{
		return tagname;
	}

	@Override
	public List<Tag> getChildren()
	{
		// The element has no child Tag objects; its name and value are written inline.
		return null;
	}

	@Override
	public void writeTag(int indent) throws IOException
	{
		// The element's own tags sit at depth indent - 1 and its children at indent + 1. For
		// example, indent 3 gives 2 and 4.
		IOUtils.write(TagUtils.createTagStart(tagname, indent - 1).getBytes("UTF-8"), writer, "UTF-8");
		writer.newLine();

		// The child tags start at indent + 1, and their end tags use indent 0, so each end tag
		// follows the text on the same line.
		IOUtils.write(TagUtils.createTagStart("INSDQualifier_name", indent + 1).getBytes("UTF-8"), writer, "UTF-8");
		IOUtils.write(StringEscapeUtils.escapeXml(qualifier.getName()).getBytes("UTF-8"), writer, "UTF-8");
		IOUtils.write(TagUtils.createTagEnd("INSDQualifier_name", 0).getBytes("UTF-8"), writer, "UTF-8");
		writer.newLine();

		IOUtils.write(TagUtils.createTagStart("INSDQualifier_value", indent + 1).getBytes("UTF-8"), writer, "UTF-8");
		// A blank value still produces an empty INSDQualifier_value element.
		if (StringUtils.isNotBlank(qualifier.getValue()))
		{
			// Surrounding double quotes, then single quotes, then a bracket pair are stripped in
			// that order before XML escaping.
			String val = StringUtils.stripStringAround(qualifier.getValue(), "\"");
			val = StringUtils.stripStringAround(val, "'");
			val = StringUtils.stripStringAround(val, "[", "]");

			IOUtils.write(StringEscapeUtils.escapeXml(val).getBytes("UTF-8"), writer, "UTF-8");
		}
		IOUtils.write(TagUtils.createTagEnd("INSDQualifier_value", 0).getBytes("UTF-8"), writer, "UTF-8");
		writer.newLine();

		IOUtils.write(TagUtils.createTagEnd(tagname, indent - 1).getBytes("UTF-8"), writer, "UTF-8");
	}

	@Override
	public void readTag(Object object) throws IOException
	{
		Qualifier qualifier = (Qualifier) object;

		// Lines are compared after trimming, so indentation does not matter; the loop ends only at
		// a line equal to the closing INSDQualifier tag.
		String line = reader.readLine().trim();

		boolean setLineNumber = true;

		while (!TagUtils.createTagEnd(tagname, 0).equals(line))
		{

			// Runs once, on the first pass, so the qualifier gets the reader's line count minus
			// one; an element that closes at once sets no line number.
			if (setLineNumber)
			{
				// Set Qualifier position
				Long lineNumber = (long) reader.getLineNumber();
				qualifier.setLineNumber(lineNumber - 1);
				setLineNumber = false;
			}

			String key = TagUtils.getTagName(line);
			if ("INSDQualifier_name".equals(key))
			{
				String value = TagUtils.getTagValue(line, key, reader);
				qualifier.setName(value);
			}
			else if ("INSDQualifier_value".equals(key))
			{
				String value = TagUtils.getTagValue(line, key, reader);

				String qualValue;
				if ("organism".equals(qualifier.getName()))
				{
					// The organism name is unquoted, passed through the misspelling correction and
					// wrapped in double quotes again.
					qualValue = StringUtils.wrapStringAround(OrganismMisspelCorrecter.correctOrganism(StringUtils.stripStringAround(value, "\"")), "\"");
				}
				else if ("mol_type".equals(qualifier.getName()))
				{
					// A protein kind recognised by isPRT becomes "protein"; any other value is
					// wrapped as read, without first being unquoted.
					qualValue = StringUtils.wrapStringAround((MoleculeType.isPRT(StringUtils.stripStringAround(value, "\"")) ? "protein" : value), "\"");
				}
				else
				{
					qualValue = value;
				}

				// The branch choice and the formatter both depend on the name already read, so the
				// value is handled as a plain value if it comes before the name element.
				qualifier.setValue(QualifierValueFormatter.formatQualifierValue(qualifier.getName(), qualValue));
			}

			line = reader.readLine().trim();

		}
	}

}
