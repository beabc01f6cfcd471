/*
 * Warning for a sequence whose element 400 is missing. Hint, message and location are constant
 * localized strings and severity is always warning, so instances differ only in the ids handed to
 * the base entry.
 */
package org.briravio.bissap.plugins.io.reportEntries.sequences;

import org.briravio.bissap.lang.resources.NewVerificationMessages;
import org.briravio.bissap.plugins.verification.reportEntries.sequence.AbstractSequenceVerificationEntry;
import org.briravio.bissap.verifier.reportProvider.reportEntries.ReportEntrySeverity;

public class Sequence400MissingWarning extends AbstractSequenceVerificationEntry {

	public Sequence400MissingWarning(Long objectId, Object projectId,
			Long lineNumber, Long sequenceNumber) {
		super(objectId, projectId, lineNumber, sequenceNumber);
	}

	public String getHint() {
		return NewVerificationMessages.MISSING_400_EXPLANATION;
	}

	public String getMessage() {
		return NewVerificationMessages.MISSING_400_MESSAGE;
	}

	/**
	 * Points to the description of mandatory element 400.
	 */
	public String getLocation() {
		return NewVerificationMessages.MANDATORY_IDENTIFIER_400_DESCRIPTION;
	}

	public ReportEntrySeverity getSeverity() {
		return ReportEntrySeverity.WARNING;
	}

}
