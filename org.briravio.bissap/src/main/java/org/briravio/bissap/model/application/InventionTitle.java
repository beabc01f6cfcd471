/*
 * Carries the invention title of one application document, tied to that document through
 * applicationDocumentId.
 */
package org.briravio.bissap.model.application;

public class InventionTitle
{

	private Long id;
	private Long applicationDocumentId;
	/**
	 * The title is stored as set, null included; no length or blank check is made.
	 */
	private String title;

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

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

}
