/*
 * Informational entry noting that a location was added to a feature. The message combines the
 * feature key and that location. Asking for a hint or a location throws
 * UnsupportedOperationException.
 */
package org.briravio.bissap.plugins.io.reportEntries.features;

import org.briravio.bissap.lang.resources.VerificationMessages;
import org.briravio.bissap.plugins.verification.reportEntries.feature.AbstractFeatureVerificationEntry;
import org.briravio.bissap.verifier.reportProvider.reportEntries.ReportEntrySeverity;

public class FeatureLocationAddedInfo extends AbstractFeatureVerificationEntry {

	private String featureKey;
	/**
	 * Text placed into the message. It is unrelated to getLocation, which always throws.
	 */
	private String location;
	
	public FeatureLocationAddedInfo(Long objectId, Object projectId,
			Long lineNumber, Long sequenceNumber,
			String featureKey, String location) {
		super(objectId, projectId, lineNumber, sequenceNumber);
		this.featureKey = featureKey;
		this.location = location;
	}

	@Override
	public String getHint() {
		throw new UnsupportedOperationException("INFO do not expect to have explanation.");
	}

	@Override
	public String getMessage() {
		// The feature key fills the first placeholder and the added location fills the second.
		return VerificationMessages.getMessage(VerificationMessages.FEATURE_LOCATION_ADDED_INFO_MESSAGE, new Object[]{featureKey, location});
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
