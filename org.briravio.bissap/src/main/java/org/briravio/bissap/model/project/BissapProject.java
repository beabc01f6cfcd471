/*
 * Names a project and holds its one application document. The document's bissapProjectId is a
 * separate field that this class neither sets nor checks.
 */
package org.briravio.bissap.model.project;

import org.briravio.bissap.model.application.ApplicationDocument;

public class BissapProject
{

	private Long id;
	private String name;
	/**
	 * Null until set; setApplicationDocument only swaps the reference.
	 */
	private ApplicationDocument applicationDocument;

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public ApplicationDocument getApplicationDocument()
	{
		return applicationDocument;
	}

	public void setApplicationDocument(ApplicationDocument applicationDocument)
	{
		this.applicationDocument = applicationDocument;
	}
}
