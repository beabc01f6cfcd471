package org.briravio.bisssap.plugins.ibatis.service;

import org.briravio.bissap.model.application.ApplicationDocument;
import org.springframework.dao.DataAccessException;

/**
 * ApplicationDocumentService
 * 
 * BISSAP Development Team
 * 
 */
public interface ApplicationDocumentService {

	/**
	 * @param applDocumentId
	 *            ID of the ApplicationDocument instance.
	 * @return ApplicationDocument instance.
	 */
	public ApplicationDocument findById(Long applDocumentId);

	/**
	 * Finds an ApplicationDocument instance for the given Project instance.
	 * 
	 * @param projectId
	 *            ID of Project instance.
	 * @return ApplicationDocument instance of the Project.
	 */
	public ApplicationDocument findByProjectId(Long projectId);

	/**
	 * @param applDocument
	 *            the ApplicationDocument instance that will be added.
	 * @throws DataAccessException
	 */
	public void addApplicationDocument(ApplicationDocument applDocument) throws DataAccessException;

	/**
	 * @param applDocument
	 *            the ApplicationDocument instance that will be updated.
	 * @throws DataAccessException
	 */
	public void updateApplicationDocument(ApplicationDocument applDocument) throws DataAccessException;

}
