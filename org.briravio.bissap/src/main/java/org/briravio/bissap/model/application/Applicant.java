/*
 * Stores one applicant of an application document: its own id, the id of the owning document and
 * the name.
 */
package org.briravio.bissap.model.application;

public class Applicant
{

	private Long id;
	private Long applicationDocumentId;
	private String name;

	/**
	 * The name as shown in listings and messages.
	 */
	public String getDecoratedName()
	{
		// Gives the stored name unchanged, so a null name yields null here too.
		return name;
	}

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

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
