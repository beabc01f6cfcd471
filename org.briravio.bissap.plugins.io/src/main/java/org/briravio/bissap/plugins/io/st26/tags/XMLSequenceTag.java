/*
 * Writes one sequence as an ST.26 SequenceData element straight to a BufferedWriter, line by line.
 * writeTag opens SequenceData and INSDSeq and writes the simple fields through element. It then
 * walks the feature table, handing each qualifier to XMLQualifierTag on the same writer, and
 * closes the elements in reverse order. Every line except the last ends with newLine. readTag
 * throws, so the class is used for output only.
 */
package org.briravio.bissap.plugins.io.st26.tags;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.briravio.bissap.model.sequence.Feature;
import org.briravio.bissap.model.sequence.MoleculeType;
import org.briravio.bissap.model.sequence.Qualifier;
import org.briravio.bissap.model.sequence.Sequence;
import org.briravio.bissap.plugins.io.draft.tags.Tag;
import org.briravio.bissap.plugins.io.draft.utils.TagUtils;
import org.briravio.bissap.utils.StringUtils;

/**
 * One SequenceData element with its INSDSeq: length, molecule type, organism, feature table and
 * residues. Written only; the indent is in spaces and each level adds two.
 */
public final class XMLSequenceTag implements Tag
{

	private BufferedWriter writer;
	private Sequence sequence;

	public XMLSequenceTag(BufferedWriter writer, Sequence sequence)
	{
		this.writer = writer;
		this.sequence = sequence;
	}

	@Override
	public String getTagname()
	{
		return "SequenceData";
	}

	@Override
	public List<Tag> getChildren()
	{
		// There are no child tags, because writeTag writes the whole element itself.
		return null;
	}

	@Override
	public void writeTag(int indent) throws IOException
	{
		// The sequence number goes into the attribute unescaped. For example, writeTag(2) for
		// sequence number 1 gives "  <SequenceData sequenceIDNumber="1">".
		line(pad(indent) + "<SequenceData sequenceIDNumber=\"" + sequence.getSequenceNumber() + "\">");
		line(TagUtils.createTagStart("INSDSeq", indent + 2));
		element("INSDSeq_length", sequence.getLength(), indent + 4);
		element("INSDSeq_moltype", getMoltype(sequence.getMoleculeType()), indent + 4);
		element("INSDSeq_organism", sequence.getOrganism(), indent + 4);

		line(TagUtils.createTagStart("INSDSeq_feature-table", indent + 4));
		// Features are written in the order of the feature table.
		for (Feature feature : sequence.getFeatureTable())
		{
			line(TagUtils.createTagStart("INSDFeature", indent + 6));
			element("INSDFeature_key", feature.getKey(), indent + 8);
			element("INSDFeature_location", feature.getLocation() == null ? null : feature.getLocation().getLocation(), indent + 8);
			line(TagUtils.createTagStart("INSDFeature_quals", indent + 8));
			for (Qualifier qualifier : feature.getQualifiers())
			{
				// XMLQualifierTag puts its element at indent - 1 and the children at indent + 1.
				new XMLQualifierTag(writer, qualifier).writeTag(indent + 11);
				// A line break follows each qualifier, so the next qualifier or the closing quals
				// tag starts on a new line.
				writer.newLine();
			}
			line(TagUtils.createTagEnd("INSDFeature_quals", indent + 8));
			line(TagUtils.createTagEnd("INSDFeature", indent + 6));
		}
		line(TagUtils.createTagEnd("INSDSeq_feature-table", indent + 4));

		element("INSDSeq_sequence", sequence.getSequence(), indent + 4);
		line(TagUtils.createTagEnd("INSDSeq", indent + 2));
		// No line break follows the closing tag; the caller of writeTag ends the line.
		writer.write(pad(indent) + "</SequenceData>");
	}

	@Override
	public void readTag(Object object) throws IOException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * ST.26 molecule types: DNA, RNA and AA. Anything else is written as it is.
	 */
	private static String getMoltype(String moleculeType)
	{
		// The checks run in this order, so the first matching type decides the result.
		if (MoleculeType.isPRT(moleculeType))
		{
			return "AA";
		}
		if (MoleculeType.isDNA(moleculeType))
		{
			return "DNA";
		}
		return MoleculeType.isRNA(moleculeType) ? "RNA" : moleculeType;
	}

	private void element(String name, Object value, int indent) throws IOException
	{
		// The opening tag, escaped text and closing tag stay on one line, and the closing tag gets
		// no padding. A null value gives an empty element. For example, element("INSDSeq_length",
		// 20, 6) writes "      <INSDSeq_length>20</INSDSeq_length>".
		line(TagUtils.createTagStart(name, indent) + (value == null ? "" : StringEscapeUtils.escapeXml(value.toString()))
				+ TagUtils.createTagEnd(name, 0));
	}

	private void line(String text) throws IOException
	{
		writer.write(text);
		writer.newLine();
	}

	private static String pad(int indent)
	{
		return StringUtils.repeat(" ", indent);
	}

}
