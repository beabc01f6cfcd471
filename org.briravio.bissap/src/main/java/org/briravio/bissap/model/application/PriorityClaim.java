/*
 * Describes one earlier application whose priority is claimed. It holds the country as a
 * dictionary entry, the date, document number, kind, office of filing and a sequence value, and is
 * tied to a document through applicationDocumentId.
 */
package org.briravio.bissap.model.application;

import java.util.Date;
import org.briravio.bissap.model.dictionary.DictionaryItem;

public class PriorityClaim
{

	private Long id;
	private Long applicationDocumentId;
	/**
	 * The country is a DictionaryItem rather than a code string, so the claim keeps the entry's
	 * id, code and name together.
	 */
	private DictionaryItem country;
	private Date date;
	/**
	 * These field and accessor names use underscores, so code that maps names onto accessors must
	 * use getDoc_number and getOffice_of_filing.
	 */
	private String doc_number;
	/**
	 * May be null, because PriorityClaimKind.getInstance gives null for blank or unknown text.
	 */
	private PriorityClaimKind claimKind;
	private String office_of_filing;
	private Long sequence;

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public Long getApplicationDocumentId()
	{
		return applicationDocumentId;
	}

	public void setApplicationDocumentId(Long applicationDocumentId)
	{
		this.applicationDocumentId = applicationDocumentId;
	}

	public DictionaryItem getCountry()
	{
		return country;
	}

	public void setCountry(DictionaryItem country)
	{
		this.country = country;
	}

	public Date getDate()
	{
		return date;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	public String getDoc_number()
	{
		return doc_number;
	}

	public void setDoc_number(String doc_number)
	{
		this.doc_number = doc_number;
	}

	public PriorityClaimKind getClaimKind()
	{
		return claimKind;
	}

	public void setClaimKind(PriorityClaimKind claimKind)
	{
		this.claimKind = claimKind;
	}

	public String getOffice_of_filing()
	{
		return office_of_filing;
	}

	public void setOffice_of_filing(String office_of_filing)
	{
		this.office_of_filing = office_of_filing;
	}

	public Long getSequence()
	{
		return sequence;
	}

	public void setSequence(Long sequence)
	{
		this.sequence = sequence;
	}
}
