/*
 * Fixed-text warning for a feature whose element tagged 220 is missing. Hint, message and location
 * are constant localized strings, so instances differ only in the ids passed to the constructor.
 */
package org.briravio.bissap.plugins.io.reportEntries.features;

import org.briravio.bissap.lang.resources.NewVerificationMessages;
import org.briravio.bissap.plugins.verification.reportEntries.feature.AbstractFeatureVerificationEntry;
import org.briravio.bissap.verifier.reportProvider.reportEntries.ReportEntrySeverity;

public class Feature220MissingWarning extends AbstractFeatureVerificationEntry {

	/**
	 * The object id comes first and the project id second. Both go straight to the feature entry
	 * base.
	 */
	public Feature220MissingWarning(Long objectId, Object projectId,
			Long lineNumber, Long sequenceNumber) {
		super(objectId, projectId, lineNumber, sequenceNumber);
	}

	@Override
	public String getHint() {
		return NewVerificationMessages.MISSING_220_EXPLANATION;
	}

	@Override
	public String getMessage() {
		return NewVerificationMessages.MISSING_220_MESSAGE;
	}

	@Override
	public String getLocation() {
		return NewVerificationMessages.IDENTIFIER_220_DESCRIPTION;
	}

	@Override
	public ReportEntrySeverity getSeverity() {
		return ReportEntrySeverity.WARNING;
	}

}
