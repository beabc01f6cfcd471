/*
 * Identifies a document by country text, document number text and a date; all three are optional
 * and unchecked.
 */
package org.briravio.bissap.model.application;

import java.util.Date;

public class DocumentId
{

	private String country;
	private String docNumber;
	/**
	 * getDate and setDate hand over the same Date object, which is mutable.
	 */
	private Date date;

	public String getCountry()
	{
		return country;
	}

	public void setCountry(String country)
	{
		this.country = country;
	}

	public String getDocNumber()
	{
		return docNumber;
	}

	public void setDocNumber(String docNumber)
	{
		this.docNumber = docNumber;
	}

	public Date getDate()
	{
		return date;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}
}
