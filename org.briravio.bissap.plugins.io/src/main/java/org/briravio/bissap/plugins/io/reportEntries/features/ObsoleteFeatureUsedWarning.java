/*
 * Warning that a feature uses an obsolete key, carrying both that key and its suggested
 * replacement. The message is formatted from the two. The hint and the location are fixed texts;
 * the location is the description of element 221.
 */
package org.briravio.bissap.plugins.io.reportEntries.features;

import org.briravio.bissap.lang.resources.NewVerificationMessages;
import org.briravio.bissap.plugins.verification.reportEntries.feature.AbstractFeatureVerificationEntry;
import org.briravio.bissap.verifier.reportProvider.reportEntries.ReportEntrySeverity;

public class ObsoleteFeatureUsedWarning extends AbstractFeatureVerificationEntry {

	private String obsoleteFeature;
	/**
	 * Replacement shown to the user. It is stored as given, with no null check.
	 */
	private String correction;
	
	public ObsoleteFeatureUsedWarning(Long objectId, Object projectId,
			Long lineNumber, Long sequenceNumber, String obsoleteFeature, String correction) {
		super(objectId, projectId, lineNumber, sequenceNumber);
		this.obsoleteFeature = obsoleteFeature;
		this.correction = correction;
	}

	@Override
	public String getHint() {
		return NewVerificationMessages.OBSOLETE_FEATURE_KEY_USED_EXPLANATION;
	}

	@Override
	public String getMessage() {
		// The obsolete key fills the first placeholder and the correction fills the second.
		return NewVerificationMessages.getMessage(NewVerificationMessages.OBSOLETE_FEATURE_KEY_USED_MESSAGE, new Object[]{obsoleteFeature, correction});
	}

	@Override
	public String getLocation() {
		return NewVerificationMessages.IDENTIFIER_221_DESCRIPTION;
	}

	@Override
	public ReportEntrySeverity getSeverity() {
		return ReportEntrySeverity.WARNING;
	}

}
