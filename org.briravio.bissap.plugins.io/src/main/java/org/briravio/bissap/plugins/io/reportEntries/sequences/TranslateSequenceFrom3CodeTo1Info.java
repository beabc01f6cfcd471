/*
 * Informational entry noting that a sequence was translated from three-letter to one-letter
 * residue codes. The message is formatted with no values. Hint and location throw
 * UnsupportedOperationException.
 */
package org.briravio.bissap.plugins.io.reportEntries.sequences;

import org.briravio.bissap.lang.resources.VerificationMessages;
import org.briravio.bissap.plugins.verification.reportEntries.sequence.AbstractSequenceVerificationEntry;
import org.briravio.bissap.verifier.reportProvider.reportEntries.ReportEntrySeverity;

public class TranslateSequenceFrom3CodeTo1Info extends AbstractSequenceVerificationEntry {

	/**
	 * Only ids are taken, so every instance produces the same message.
	 */
	public TranslateSequenceFrom3CodeTo1Info(Long objectId, Object projectId, Long lineNumber, Long sequenceNumber) {
		super(objectId, projectId, lineNumber, sequenceNumber);
	}

	@Override
	public String getHint() {
		throw new UnsupportedOperationException("INFO do not expect to have explanation.");
	}

	@Override
	public String getMessage() {
		// An empty argument array is passed, so no placeholder in the message text receives a
		// value.
		return VerificationMessages.getMessage(VerificationMessages.SEQUENCE_TRANSLATE_FROM_3_TO_1_INFO_MESSAGE, new Object[] {});
	}

	@Override
	public ReportEntrySeverity getSeverity() {
		return ReportEntrySeverity.INFO;
	}
	
	@Override
	public String getLocation() {
		throw new UnsupportedOperationException("INFO do not expect to have location.");
	}

}
