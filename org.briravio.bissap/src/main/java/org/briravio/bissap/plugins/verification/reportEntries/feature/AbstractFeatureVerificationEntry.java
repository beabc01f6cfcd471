package org.briravio.bissap.plugins.verification.reportEntries.feature;

import org.briravio.bissap.lang.resources.VerificationMessages;
import org.briravio.bissap.verifier.reportProvider.reportEntries.AbstractBaseReportEntry;

/**
 * A report entry about a feature, found at a line of the sequence with the given number.
 */
public abstract class AbstractFeatureVerificationEntry extends AbstractBaseReportEntry
{

	private Long lineNumber;
	private Long sequenceNumber;

	public AbstractFeatureVerificationEntry(Long objectId, Object projectId, Long lineNumber,
			Long sequenceNumber)
	{
		super(projectId, objectId);
		this.lineNumber = lineNumber;
		this.sequenceNumber = sequenceNumber;
	}

	public Long getLineNumber()
	{
		return lineNumber;
	}

	public Long getSequenceNumber()
	{
		return sequenceNumber;
	}

	public String getSequenceLocation()
	{
		return VerificationMessages.getMessage(VerificationMessages.SEQUENCE_LOCATION, new Object[]{sequenceNumber});
	}

	public String getObjectType()
	{
		return VerificationMessages.FEATURE;
	}

	public int getObjectTypeId()
	{
		return 3;
	}

}
