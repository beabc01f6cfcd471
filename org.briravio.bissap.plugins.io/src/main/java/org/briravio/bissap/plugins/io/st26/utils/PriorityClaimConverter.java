/*
 * Converts XMLPriorityClaim to XML and back for XStream, field by field. marshal puts sequence and
 * kind in attributes and each non-null field in a child element through write. unmarshal reads the
 * attributes, then walks the children by name to fill a new claim, skipping any names it does not
 * know.
 */
package org.briravio.bissap.plugins.io.st26.utils;

import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.briravio.bissap.plugins.io.st26.model.XMLPriorityClaim;

/**
 * Writes an XMLPriorityClaim as &lt;priority-claim sequence=".." kind=".."&gt; with the elements
 * country, doc_number, date (yyyy-MM-dd), office_of_filing and priority_doc_requested, and reads
 * that shape back. Null values are left out.
 */
public class PriorityClaimConverter implements Converter
{

	/**
	 * Each use builds its own SimpleDateFormat from this pattern rather than sharing one instance.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	@Override
	public boolean canConvert(@SuppressWarnings("rawtypes") Class type)
	{
		// Only the exact class matches, not its subclasses.
		return XMLPriorityClaim.class.equals(type);
	}

	@Override
	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context)
	{
		XMLPriorityClaim claim = (XMLPriorityClaim) source;
		// Attributes are added before any child node, as XStream writers require.
		if (claim.getSequence() != null)
		{
			writer.addAttribute("sequence", claim.getSequence().toString());
		}
		if (claim.getKind() != null)
		{
			writer.addAttribute("kind", claim.getKind());
		}
		write(writer, "country", claim.getCountry());
		write(writer, "doc_number", claim.getDoc_number());
		write(writer, "date", claim.getDate() == null ? null : new SimpleDateFormat(DATE_FORMAT).format(claim.getDate()));
		write(writer, "office_of_filing", claim.getOffice_of_filing());
		// This element is always written, because String.valueOf never returns null.
		write(writer, "priority_doc_requested", String.valueOf(claim.getPriority_doc_requested()));
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
	{
		XMLPriorityClaim claim = new XMLPriorityClaim();
		String sequence = reader.getAttribute("sequence");
		// A missing attribute leaves the sequence null; a non-numeric one throws
		// NumberFormatException.
		claim.setSequence(sequence == null ? null : Long.valueOf(sequence));
		claim.setKind(reader.getAttribute("kind"));
		while (reader.hasMoreChildren())
		{
			reader.moveDown();
			// The writer's XmlFriendlyReplacer("_", "_") reads "_" back as "$".
			String name = reader.getNodeName().replace('$', '_');
			// An empty element is read as null, the same as an absent one.
			String value = PropertyUtils.getNullIfEmpty(reader.getValue());
			if ("country".equals(name))
			{
				claim.setCountry(value);
			}
			else if ("doc_number".equals(name))
			{
				claim.setDoc_number(value);
			}
			else if ("date".equals(name) && value != null)
			{
				// Only a non-empty date is parsed. An unparsable date aborts the whole read with
				// ConversionException.
				try
				{
					claim.setDate(new SimpleDateFormat(DATE_FORMAT).parse(value));
				}
				catch (ParseException e)
				{
					throw new ConversionException(e);
				}
			}
			else if ("office_of_filing".equals(name))
			{
				claim.setOffice_of_filing(value);
			}
			// Returns to the parent after every child, known or not, so the loop can reach the
			// next sibling.
			reader.moveUp();
		}
		return claim;
	}

	private static void write(HierarchicalStreamWriter writer, String name, String value)
	{
		// A null value writes no node at all.
		if (value != null)
		{
			writer.startNode(name);
			writer.setValue(value);
			writer.endNode();
		}
	}

}
