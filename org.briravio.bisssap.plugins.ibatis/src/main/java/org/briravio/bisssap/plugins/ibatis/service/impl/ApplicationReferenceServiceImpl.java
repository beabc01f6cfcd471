/*
 * Adds application references through the applicationReferenceDAO bean, one Spring transaction per
 * call, joining the caller's if one is open.
 */
package org.briravio.bisssap.plugins.ibatis.service.impl;

import org.briravio.bissap.model.application.ApplicationReference;
import org.briravio.bisssap.plugins.ibatis.dao.ApplicationReferenceDAO;
import org.briravio.bisssap.plugins.ibatis.service.ApplicationReferenceService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

public class ApplicationReferenceServiceImpl implements ApplicationReferenceService {

	/**
	 * Resolved by the bean name applicationReferenceDAO.
	 */
	@Autowired
	@Qualifier("applicationReferenceDAO")
	private ApplicationReferenceDAO referenceDAO;

	@Transactional
	public void addApplicationReference(ApplicationReference reference) {
		// The DAO clears the reference's id before inserting it.
		referenceDAO.addApplicationReference(reference);
	}
}
