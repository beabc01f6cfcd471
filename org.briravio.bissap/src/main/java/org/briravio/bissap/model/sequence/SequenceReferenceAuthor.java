/*
 * One author of a sequence reference, held as a single name string and tied to its reference
 * through sequenceReferenceId.
 */
package org.briravio.bissap.model.sequence;

public class SequenceReferenceAuthor
{

	private Long id;
	private Long sequenceReferenceId;
	/**
	 * The name is stored as one unparsed string, not split into parts.
	 */
	private String author;

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public Long getSequenceReferenceId()
	{
		return sequenceReferenceId;
	}

	public void setSequenceReferenceId(Long sequenceReferenceId)
	{
		this.sequenceReferenceId = sequenceReferenceId;
	}

	public String getAuthor()
	{
		return author;
	}

	public void setAuthor(String author)
	{
		this.author = author;
	}
}
