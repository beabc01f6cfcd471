/*
 * Informational entry recording that a sequence's organism was replaced by a corrected value. The
 * message shows both the previous and the corrected organism. Hint and location throw, so only the
 * message and the severity can be read.
 */
package org.briravio.bissap.plugins.io.reportEntries.sequences;

import org.briravio.bissap.lang.resources.VerificationMessages;
import org.briravio.bissap.plugins.verification.reportEntries.sequence.AbstractSequenceVerificationEntry;
import org.briravio.bissap.verifier.reportProvider.reportEntries.ReportEntrySeverity;

public class SequenceOrganismCorrectedInfo extends AbstractSequenceVerificationEntry {

	private String previousOrganism;
	private String correctedOrganism;
	
	public SequenceOrganismCorrectedInfo(Long objectId, Object projectId,
			Long lineNumber, Long sequenceNumber, String previousOrganism, String correctedOrganism) {
		super(objectId, projectId, lineNumber, sequenceNumber);
		this.previousOrganism = previousOrganism;
		this.correctedOrganism = correctedOrganism;
	}

	@Override
	public String getHint() {
		// Fails on every call, as getLocation does.
		throw new UnsupportedOperationException("INFO do not expect to have explanation.");
	}

	@Override
	public String getMessage() {
		// The previous organism comes first and the corrected one second. Both are stored exactly
		// as the constructor received them.
		return VerificationMessages.getMessage(VerificationMessages.SEQUENCE_ORGANISM_CORRECTED_INFO_MESSAGE, new Object[] {previousOrganism, correctedOrganism});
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
