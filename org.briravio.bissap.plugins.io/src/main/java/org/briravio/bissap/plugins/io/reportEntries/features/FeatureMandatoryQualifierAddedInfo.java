/*
 * Informational entry noting that a mandatory qualifier was added to a feature. Its message names
 * the feature key and the qualifier. Asking for a hint or a location throws
 * UnsupportedOperationException, so only the message and the INFO severity are usable.
 */
package org.briravio.bissap.plugins.io.reportEntries.features;

import org.briravio.bissap.lang.resources.VerificationMessages;
import org.briravio.bissap.plugins.verification.reportEntries.feature.AbstractFeatureVerificationEntry;
import org.briravio.bissap.verifier.reportProvider.reportEntries.ReportEntrySeverity;

public class FeatureMandatoryQualifierAddedInfo extends AbstractFeatureVerificationEntry {

	private String featureKey;
	private String qualifierName;
	
	public FeatureMandatoryQualifierAddedInfo(Long objectId, Object projectId,
			Long lineNumber, Long sequenceNumber,
			String featureKey, String qualifierName) {
		super(objectId, projectId, lineNumber, sequenceNumber);
		this.featureKey = featureKey;
		this.qualifierName = qualifierName;
	}

	@Override
	public String getHint() {
		// Fails on every call, as getLocation does.
		throw new UnsupportedOperationException("INFO do not expect to have explanation.");
	}

	@Override
	public String getMessage() {
		// The feature key comes first and the qualifier name second, matching the placeholders of
		// the localized message.
		return VerificationMessages.getMessage(VerificationMessages.FEATURE_MANDATORY_QUALIFIER_ADDED_INFO_MESSAGE, new Object[]{featureKey, qualifierName});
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
