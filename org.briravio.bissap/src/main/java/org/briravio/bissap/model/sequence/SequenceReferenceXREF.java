/*
 * One cross-reference from a sequence reference into an external database, given as database name
 * and entry id and tied to its reference through sequenceReferenceId.
 */
package org.briravio.bissap.model.sequence;

public class SequenceReferenceXREF
{

	private Long id;
	private Long sequenceReferenceId;
	private String dbName;
	/**
	 * Both texts are kept as set; nothing checks that dbName names a known database.
	 */
	private String dbId;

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

	public String getDbName()
	{
		return dbName;
	}

	public void setDbName(String dbName)
	{
		this.dbName = dbName;
	}

	public String getDbId()
	{
		return dbId;
	}

	public void setDbId(String dbId)
	{
		this.dbId = dbId;
	}
}
