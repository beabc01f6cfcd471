package org.briravio.bissap.plugins.verification.reportEntries.sequence;

import org.briravio.bissap.lang.resources.VerificationMessages;
import org.briravio.bissap.verifier.reportProvider.reportEntries.AbstractBaseReportEntry;

/**
 * A report entry about the sequence with the given number, found at the given line.
 */
public abstract class AbstractSequenceVerificationEntry extends AbstractBaseReportEntry
{

	private Long lineNumber;
	private Long sequenceNumber;

	public AbstractSequenceVerificationEntry(Long objectId, Object projectId, Long lineNumber,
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

	/**
	 * The sequence as the listing names it, e.g. "SEQ ID NO: 3".
	 */
	public String getSequenceLocation()
	{
		return VerificationMessages.getMessage(VerificationMessages.SEQUENCE_LOCATION, new Object[]{sequenceNumber});
	}

	public String getObjectType()
	{
		return VerificationMessages.SEQUENCE;
	}

	public int getObjectTypeId()
	{
		return 1;
	}

}
