/*
 * Passes each applicant call to the applicantDAO bean, each in a Spring transaction of its own, or
 * inside the caller's if one is already open.
 */
package org.briravio.bisssap.plugins.ibatis.service.impl;

import org.briravio.bissap.model.application.Applicant;
import org.briravio.bisssap.plugins.ibatis.dao.ApplicantDAO;
import org.briravio.bisssap.plugins.ibatis.service.ApplicantService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

public class ApplicantServiceImpl implements ApplicantService {

	/**
	 * Injected by bean name, so the context must define a bean called applicantDAO.
	 */
	@Autowired
	@Qualifier("applicantDAO")
	private ApplicantDAO applicantDAO;

	@Transactional
	public void addApplicant(Applicant applicant) {
		applicantDAO.addApplicant(applicant);
	}

	@Transactional
	public void addApplicantToDocument(Applicant applicant) {
		applicantDAO.addApplicantToDocument(applicant);
	}

	@Transactional
	public void delete(Long applicantId) {
		applicantDAO.deleteApplicant(applicantId);
	}
}
