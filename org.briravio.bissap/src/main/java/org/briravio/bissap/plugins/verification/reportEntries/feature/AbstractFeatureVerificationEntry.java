package org.briravio.bissap.plugins.verification.reportEntries.feature;

import org.briravio.bissap.lang.resources.VerificationMessages;
import org.briravio.bissap.verifier.reportProvider.reportEntries.AbstractBaseReportEntry;

/**
 * A report entry about a feature, found at a line of the sequence with the given number.
 */
public abstract class AbstractFeatureVerificationEntry extends AbstractBaseReportEntry
{

	public AbstractFeatureVerificationEntry(Long objectId, Object projectId, Long lineNumber,
			Long sequenceNumber)
	{
		super(projectId, objectId);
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
