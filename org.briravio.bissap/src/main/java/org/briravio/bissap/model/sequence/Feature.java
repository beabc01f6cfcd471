/*
 * Models one feature-table entry and answers questions about its qualifiers by name.
 * getQualifiers(name) filters the qualifier list by an exact, case-sensitive match. hasQualifier,
 * getNoteQualifier, hasOrganism and hasMolType all build on that filter, while isSource and
 * isMiscFeature compare the key ignoring case. The qualifier list the getter returns is the live
 * list held by the feature.
 */
package org.briravio.bissap.model.sequence;

import java.util.ArrayList;
import java.util.List;

/**
 * A feature of a sequence's feature table: key, location and qualifiers. A CDS feature may point to
 * the protein sequence it translates to (translatedSequenceId, or while reading a listing
 * translatedSequenceNumber).
 */
public class Feature
{

	private Long id;
	private Long sequenceId;
	private String key;
	/**
	 * Kept beside key, which setKey may replace, so the text first given stays available.
	 */
	private String originalKey;
	private FeatureLocation location;
	private Long translatedSequenceId;
	private Long translatedSequenceNumber;
	private Long lineNumber;
	private List<Qualifier> qualifiers = new ArrayList<Qualifier>();

	/**
	 * The qualifiers with exactly this name, in their order; empty when there is none.
	 */
	public List<Qualifier> getQualifiers(String name)
	{
		// Builds a new list on each call, so adding to the result leaves the feature's own
		// qualifiers untouched.
		List<Qualifier> result = new ArrayList<Qualifier>();
		for (Qualifier q : qualifiers)
		{
			// A null name matches only qualifiers whose name is null. Otherwise the match is
			// case-sensitive, so "Note" does not find "note".
			if (name == null ? q.getName() == null : name.equals(q.getName()))
				result.add(q);
		}
		return result;
	}

	public void addQualifier(Qualifier qualifier)
	{
		qualifiers.add(qualifier);
	}

	public void addQualifiers(List<Qualifier> qualifiers)
	{
		// Copies the references from the given list; a null list throws NullPointerException.
		this.qualifiers.addAll(qualifiers);
	}

	public boolean hasQualifier(String name)
	{
		return !getQualifiers(name).isEmpty();
	}

	/**
	 * The first note qualifier, or null.
	 */
	public Qualifier getNoteQualifier()
	{
		List<Qualifier> notes = getQualifiers("note");
		// With notes "a" and "b" in that order this gives "a"; a qualifier named "NOTE" is not
		// found.
		return notes.isEmpty() ? null : notes.get(0);
	}

	public boolean isSource()
	{
		// The method is called on the constant, so a null key gives false instead of throwing;
		// "SOURCE" and "source" both match.
		return "source".equalsIgnoreCase(key);
	}

	public boolean isMiscFeature()
	{
		return "misc_feature".equalsIgnoreCase(key);
	}

	public boolean hasOrganism()
	{
		return hasQualifier("organism");
	}

	public boolean hasMolType()
	{
		return hasQualifier("mol_type");
	}

	/**
	 * The feature's name in messages: its key.
	 */
	public String getDecoratedName()
	{
		return key;
	}

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public Long getSequenceId()
	{
		return sequenceId;
	}

	public void setSequenceId(Long sequenceId)
	{
		this.sequenceId = sequenceId;
	}

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public String getOriginalKey()
	{
		return originalKey;
	}

	public void setOriginalKey(String originalKey)
	{
		this.originalKey = originalKey;
	}

	public FeatureLocation getLocation()
	{
		return location;
	}

	public void setLocation(FeatureLocation location)
	{
		this.location = location;
	}

	public Long getTranslatedSequenceId()
	{
		return translatedSequenceId;
	}

	public void setTranslatedSequenceId(Long translatedSequenceId)
	{
		this.translatedSequenceId = translatedSequenceId;
	}

	public Long getTranslatedSequenceNumber()
	{
		return translatedSequenceNumber;
	}

	public void setTranslatedSequenceNumber(Long translatedSequenceNumber)
	{
		this.translatedSequenceNumber = translatedSequenceNumber;
	}

	public Long getLineNumber()
	{
		return lineNumber;
	}

	public void setLineNumber(Long lineNumber)
	{
		this.lineNumber = lineNumber;
	}

	public List<Qualifier> getQualifiers()
	{
		return qualifiers;
	}

	public void setQualifiers(List<Qualifier> qualifiers)
	{
		// Setting null here makes getQualifiers(name) and addQualifier throw NullPointerException.
		this.qualifiers = qualifiers;
	}
}
