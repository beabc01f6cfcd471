package org.briravio.bisssap.plugins.ibatis.service;

import org.briravio.bissap.model.application.Applicant;

public interface ApplicantService {

	public void addApplicant(Applicant applicant);

	/**
	 * Links a stored applicant to the document its applicationDocumentId names.
	 */
	public void addApplicantToDocument(Applicant applicant);

	public void delete(Long applicantId);
}
