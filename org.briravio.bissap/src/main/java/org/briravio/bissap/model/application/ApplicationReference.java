/*
 * Links an application document to the identifying country, number and date held in a DocumentId.
 */
package org.briravio.bissap.model.application;

public class ApplicationReference
{

	private Long id;
	private Long applicationDocumentId;
	/**
	 * Created eagerly and has no setter, so callers fill this one DocumentId in place through
	 * getDocumentId.
	 */
	private DocumentId documentId = new DocumentId();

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

	public DocumentId getDocumentId()
	{
		return documentId;
	}

}
