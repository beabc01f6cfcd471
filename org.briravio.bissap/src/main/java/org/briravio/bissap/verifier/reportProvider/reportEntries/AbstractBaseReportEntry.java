package org.briravio.bissap.verifier.reportProvider.reportEntries;

/**
 * One fault or notice found in a project, for the object with the given id.
 */
public abstract class AbstractBaseReportEntry
{

	private Object projectId;
	private Long objectId;

	public AbstractBaseReportEntry(Object projectId, Long objectId)
	{
		this.projectId = projectId;
		this.objectId = objectId;
	}

	public abstract String getHint();

	public abstract String getLocation();

	public abstract String getMessage();

	public abstract String getObjectType();

	public abstract int getObjectTypeId();

	public abstract ReportEntrySeverity getSeverity();

}
