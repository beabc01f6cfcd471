/*
 * Stores a project, then its application document linked by the project's new id, both inside one
 * transaction, so a runtime failure while storing the document rolls back the project too.
 */
package org.briravio.bisssap.plugins.ibatis.service.impl;

import org.briravio.bissap.model.application.ApplicationDocument;
import org.briravio.bissap.model.project.BissapProject;
import org.briravio.bisssap.plugins.ibatis.dao.BissapProjectDAO;
import org.briravio.bisssap.plugins.ibatis.service.ApplicationDocumentService;
import org.briravio.bisssap.plugins.ibatis.service.BissapProjectService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

public class BissapProjectServiceImpl implements BissapProjectService {

	@Autowired
	@Qualifier("bissapProjectDAO")
	private BissapProjectDAO projectDAO;

	@Autowired
	@Qualifier("applicationDocumentService")
	private ApplicationDocumentService documentService;

	@Transactional
	public void addProject(BissapProject project) {
		// Must run first: the document needs the project's id, which this insert sets.
		projectDAO.addProject(project);

		// A project with no document fails here with a NullPointerException after the project row
		// went in; being a runtime exception, it rolls that row back.
		ApplicationDocument document = project.getApplicationDocument();
		document.setBissapProjectId(project.getId());
		documentService.addApplicationDocument(document);
	}

	@Transactional
	public void delete(Long projectId) {
		// the document, its sequences and everything under them go by the schema's cascades; the
		// applicants themselves stay, only their links to the document go
		projectDAO.deleteProject(projectId);
	}
}
