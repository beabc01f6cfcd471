/*
 * Error entry for a sequence that could not be parsed. The message is built from the entry's
 * sequence location and line number, both read back from the sequence entry base. Hint and
 * location are fixed texts. Severity is error, while the other sequence entries here are warnings
 * or information.
 */
package org.briravio.bissap.plugins.io.reportEntries.sequences;

import org.briravio.bissap.lang.resources.NewVerificationMessages;
import org.briravio.bissap.lang.resources.VerificationMessages;
import org.briravio.bissap.plugins.verification.reportEntries.sequence.AbstractSequenceVerificationEntry;
import org.briravio.bissap.verifier.reportProvider.reportEntries.ReportEntrySeverity;

public class UnparsableSequenceError extends AbstractSequenceVerificationEntry {

	public UnparsableSequenceError(Long objectId, Object projectId, Long lineNumber, Long sequenceNumber) {
		super(objectId, projectId, lineNumber, sequenceNumber);
	}
	
	public String getHint() {
		return VerificationMessages.SEQUENCE_NOT_PARSABLE_ERROR_EXPLANATION;
	}

	public String getMessage() {
		// getSequenceLocation() fills the first placeholder and getLineNumber() fills the second.
		return VerificationMessages.getMessage(VerificationMessages.SEQUENCE_NOT_PARSABLE_ERROR_MESSAGE, 
	    		new Object[]{getSequenceLocation(), getLineNumber()});
	}

	public String getLocation() {
		return NewVerificationMessages.MANDATORY_IDENTIFIERS_210_TO_400_DESCRIPTION;
	}

	public ReportEntrySeverity getSeverity() {
		return ReportEntrySeverity.ERROR;
	}

}
