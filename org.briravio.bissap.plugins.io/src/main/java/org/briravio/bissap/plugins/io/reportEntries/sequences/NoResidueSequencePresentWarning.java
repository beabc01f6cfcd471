/*
 * Warning for a sequence that has no residues. Every text is a fixed localized string. The
 * location names the range of elements 210 to 400 rather than a single element.
 */
package org.briravio.bissap.plugins.io.reportEntries.sequences;

import org.briravio.bissap.lang.resources.NewVerificationMessages;
import org.briravio.bissap.plugins.verification.reportEntries.sequence.AbstractSequenceVerificationEntry;
import org.briravio.bissap.verifier.reportProvider.reportEntries.ReportEntrySeverity;

public class NoResidueSequencePresentWarning extends AbstractSequenceVerificationEntry {

	/**
	 * The ids go straight to the sequence entry base; this class keeps no state of its own.
	 */
	public NoResidueSequencePresentWarning(Long objectId, Object projectId, Long lineNumber, Long sequenceNumber) {
		super(objectId, projectId, lineNumber, sequenceNumber);
	}

	@Override
	public String getHint() {
		return NewVerificationMessages.NO_RESIDUE_SEQUENCE_PRESENT_EXPLANATION;
	}

	@Override
	public String getMessage() {
		return NewVerificationMessages.NO_RESIDUE_SEQUENCE_PRESENT_MESSAGE;
	}

	@Override
	public String getLocation() {
		return NewVerificationMessages.MANDATORY_IDENTIFIERS_210_TO_400_DESCRIPTION;
	}

	@Override
	public ReportEntrySeverity getSeverity() {
		return ReportEntrySeverity.WARNING;
	}

}
