/*
 * Holds a priority claim in a form that XStream maps to a "priority-claim" element through
 * PriorityClaimConverter. It converts both ways: the constructor copies a model PriorityClaim in,
 * and getPriorityClaim builds a new model claim from the stored values. On the way in, empty
 * strings become null, and the claim kind is kept as its string form. On the way out, the country
 * code is resolved through the country service. The underscore field names match the XML element
 * names.
 */
package org.briravio.bissap.plugins.io.st26.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.Date;

import org.briravio.bissap.model.application.PriorityClaim;
import org.briravio.bissap.model.application.PriorityClaimKind;
import org.briravio.bissap.plugins.io.st26.utils.PriorityClaimConverter;
import org.briravio.bissap.plugins.io.st26.utils.PropertyUtils;
import org.briravio.bisssap.plugins.ibatis.service.ServiceFactory;

@XStreamAlias("priority-claim")
@XStreamConverter(PriorityClaimConverter.class)
public class XMLPriorityClaim
{

	private String country;
	private String doc_number;
	private Date date;
	private String office_of_filing;
	private Long sequence;
	private String kind;
	/**
	 * Starts as TRUE; the converting constructor leaves it alone and no setter is shown, so it
	 * keeps that value unless set some other way.
	 */
	private Boolean priority_doc_requested = Boolean.TRUE;

	public XMLPriorityClaim()
	{
	}

	public XMLPriorityClaim(PriorityClaim claim)
	{
		// The claim's country and claim kind must be non-null here, because methods are called on
		// both; empty codes and texts are stored as null.
		this.country = PropertyUtils.getNullIfEmpty(claim.getCountry().getCode());
		this.date = claim.getDate();
		this.doc_number = PropertyUtils.getNullIfEmpty(claim.getDoc_number());
		// Stored as the kind's string form; getPriorityClaim turns it back with
		// PriorityClaimKind.getInstance.
		this.kind = claim.getClaimKind().toString();
		this.office_of_filing = PropertyUtils.getNullIfEmpty(claim.getOffice_of_filing());
		this.sequence = claim.getSequence();
	}

	public PriorityClaim getPriorityClaim()
	{
		PriorityClaim claim = new PriorityClaim();
		// The country object comes from a service lookup by code, so the rebuilt claim holds
		// whatever that lookup returns for the stored code.
		claim.setCountry(ServiceFactory.getInstance().getCountryService().findByCode(this.country));
		claim.setDate(this.date);
		claim.setClaimKind(PriorityClaimKind.getInstance(this.kind));
		claim.setDoc_number(this.doc_number);
		claim.setOffice_of_filing(this.office_of_filing);
		claim.setSequence(this.sequence);
		return claim;
	}

	/**
	 * @return the country
	 */
	public String getCountry()
	{
		return country;
	}

	/**
	 * @param country
	 *            the country to set
	 */
	public void setCountry(String country)
	{
		this.country = country;
	}

	/**
	 * @return the doc_number
	 */
	public String getDoc_number()
	{
		return doc_number;
	}

	/**
	 * @param doc_number
	 *            the doc_number to set
	 */
	public void setDoc_number(String doc_number)
	{
		this.doc_number = doc_number;
	}

	/**
	 * @return the date
	 */
	public Date getDate()
	{
		return date;
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public void setDate(Date date)
	{
		this.date = date;
	}

	/**
	 * @return the office_of_filing
	 */
	public String getOffice_of_filing()
	{
		return office_of_filing;
	}

	/**
	 * @param office_of_filing
	 *            the office_of_filing to set
	 */
	public void setOffice_of_filing(String office_of_filing)
	{
		this.office_of_filing = office_of_filing;
	}

	/**
	 * @return the sequence
	 */
	public Long getSequence()
	{
		return sequence;
	}

	/**
	 * @param sequence
	 *            the sequence to set
	 */
	public void setSequence(Long sequence)
	{
		this.sequence = sequence;
	}

	/**
	 * @return the kind
	 */
	public String getKind()
	{
		return kind;
	}

	/**
	 * @param kind
	 *            the kind to set
	 */
	public void setKind(String kind)
	{
		this.kind = kind;
	}

	/**
	 * @return the priority_doc_requested
	 */
	public Boolean getPriority_doc_requested()
	{
		return priority_doc_requested;
	}

}
