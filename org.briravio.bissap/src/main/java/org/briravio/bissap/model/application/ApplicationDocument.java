/*
 * Gathers the header data of one application document: ids, file reference, filling software, a
 * declared sequence count, the title, and the lists of applicants, application references and
 * priority claims. Each child carries the document's id in its own applicationDocumentId field.
 * Nothing here keeps the two in step, so whoever adds a child must set that id.
 */
package org.briravio.bissap.model.application;

import java.util.ArrayList;
import java.util.List;

public class ApplicationDocument
{

	private Long id;
	private Long bissapProjectId;
	private String fileReferenceId;
	private String fillingSoftware;
	/**
	 * The count is held as given and is not derived from any list in this class.
	 */
	private Long numberOfSequences;
	private InventionTitle inventionTitle;
	/**
	 * The three lists start empty rather than null, so callers can add to them at once. The
	 * getters return these live lists, so changes made through them land in the document.
	 */
	private List<Applicant> applicants = new ArrayList<Applicant>();
	private List<ApplicationReference> applicationReferences = new ArrayList<ApplicationReference>();
	private List<PriorityClaim> priorityClaims = new ArrayList<PriorityClaim>();

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public Long getBissapProjectId()
	{
		return bissapProjectId;
	}

	public void setBissapProjectId(Long bissapProjectId)
	{
		this.bissapProjectId = bissapProjectId;
	}

	public String getFileReferenceId()
	{
		return fileReferenceId;
	}

	public void setFileReferenceId(String fileReferenceId)
	{
		this.fileReferenceId = fileReferenceId;
	}

	public String getFillingSoftware()
	{
		return fillingSoftware;
	}

	public void setFillingSoftware(String fillingSoftware)
	{
		this.fillingSoftware = fillingSoftware;
	}

	public Long getNumberOfSequences()
	{
		return numberOfSequences;
	}

	public void setNumberOfSequences(Long numberOfSequences)
	{
		this.numberOfSequences = numberOfSequences;
	}

	public InventionTitle getInventionTitle()
	{
		return inventionTitle;
	}

	public void setInventionTitle(InventionTitle inventionTitle)
	{
		this.inventionTitle = inventionTitle;
	}

	public List<Applicant> getApplicants()
	{
		return applicants;
	}

	/**
	 * Replaces the list reference itself; passing null makes later getApplicants calls return
	 * null.
	 */
	public void setApplicants(List<Applicant> applicants)
	{
		this.applicants = applicants;
	}

	public List<ApplicationReference> getApplicationReferences()
	{
		return applicationReferences;
	}

	public void setApplicationReferences(List<ApplicationReference> applicationReferences)
	{
		this.applicationReferences = applicationReferences;
	}

	public List<PriorityClaim> getPriorityClaims()
	{
		return priorityClaims;
	}

	public void setPriorityClaims(List<PriorityClaim> priorityClaims)
	{
		this.priorityClaims = priorityClaims;
	}
}
