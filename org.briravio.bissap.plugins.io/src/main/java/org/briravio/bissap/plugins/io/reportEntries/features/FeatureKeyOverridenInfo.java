/*
 * Informational entry recording that one feature key was replaced by another. Only the message
 * carries data, built from both keys. Hint and location throw for this entry, so only the message
 * and the INFO severity can be read.
 */
package org.briravio.bissap.plugins.io.reportEntries.features;

import org.briravio.bissap.lang.resources.VerificationMessages;
import org.briravio.bissap.plugins.verification.reportEntries.feature.AbstractFeatureVerificationEntry;
import org.briravio.bissap.verifier.reportProvider.reportEntries.ReportEntrySeverity;

public class FeatureKeyOverridenInfo extends AbstractFeatureVerificationEntry {

	private String originalKey;
	private String overridenKey;
	
	public FeatureKeyOverridenInfo(Long objectId, Object projectId,
			Long lineNumber, Long sequenceNumber,
			String originalKey, String overridenKey) {
		super(objectId, projectId, lineNumber, sequenceNumber);
		this.originalKey = originalKey;
		this.overridenKey = overridenKey;
	}

	@Override
	public String getHint() {
		// Fails on every call, as getLocation does.
		throw new UnsupportedOperationException("INFO do not expect to have explanation.");
	}

	@Override
	public String getMessage() {
		// The original key fills the first placeholder and the replacement key fills the second.
		return VerificationMessages.getMessage(VerificationMessages.FEATURE_KEY_OVERRIDEN_INFO_MESSAGE, new Object[]{originalKey, overridenKey});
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
