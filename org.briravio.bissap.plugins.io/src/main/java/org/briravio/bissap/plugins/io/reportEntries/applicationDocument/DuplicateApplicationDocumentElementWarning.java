/*
 * Builds a warning report entry for an application document element whose tag appears more than
 * once. The tag is stored as given and mapped to localized texts. Tags 120, 130 and 160 each get
 * their own location description and name. Any other tag has no location and is named as unknown.
 * Severity is fixed at warning and the object type is the application document.
 */
package org.briravio.bissap.plugins.io.reportEntries.applicationDocument;

import org.briravio.bissap.lang.resources.NewVerificationMessages;
import org.briravio.bissap.lang.resources.VerificationMessages;
import org.briravio.bissap.verifier.reportProvider.reportEntries.AbstractBaseReportEntry;
import org.briravio.bissap.verifier.reportProvider.reportEntries.ReportEntrySeverity;

public class DuplicateApplicationDocumentElementWarning extends AbstractBaseReportEntry {

	/**
	 * Compared with string literals, so it must be the bare tag number such as "120". A null tag
	 * falls through every branch.
	 */
	private String tag;
	
	public DuplicateApplicationDocumentElementWarning(Object projectId,
			Long objectId, String tag) {
		super(projectId, objectId);
		this.tag = tag;
	}

	public String getHint() {
		return NewVerificationMessages.DUPLICATE_APPLICATION_DOCUMENT_ELEMENT_EXPLANATION;
	}

	public String getLocation() {
		String location = null;
		// Any tag other than the three listed leaves the location null.
		if ("120".equals(tag)) {
			location = NewVerificationMessages.MANDATORY_IDENTIFIER_120_DESCRIPTION;
		} else if ("130".equals(tag)) {
			location = NewVerificationMessages.IDENTIFIER_130_DESCRIPTION;
		} else if ("160".equals(tag)) {
			location = NewVerificationMessages.MANDATORY_IDENTIFIER_160_DESCRIPTION;
		}
		return location;
	}

	public String getMessage() {
		// Shown for every tag outside the three handled below.
		String tagName = "Unknown/Other";
		if ("120".equals(tag)) {
			tagName = NewVerificationMessages.IDENTIFIER_120_NAME;
		} else if ("130".equals(tag)) {
			tagName = NewVerificationMessages.IDENTIFIER_130_NAME;
		} else if ("160".equals(tag)) {
			tagName = NewVerificationMessages.IDENTIFIER_160_NAME;
		}
		// The chosen name fills the single argument of the duplicate message.
		return NewVerificationMessages.getMessage(NewVerificationMessages.DUPLICATE_APPLICATION_DOCUMENT_ELEMENT_MESSAGE, new Object[]{tagName});
	}

	public String getObjectType() {
		return VerificationMessages.APPLICATION_DOCUMENT;
	}

	public int getObjectTypeId() {
		return 2;
	}

	public ReportEntrySeverity getSeverity() {
		return ReportEntrySeverity.WARNING;
	}

}
