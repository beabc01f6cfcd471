package org.briravio.bisssap.plugins.ibatis.service;

import org.briravio.bissap.model.project.BissapProject;

public interface BissapProjectService {

	/**
	 * Stores the project, then its application document, whose id is set afterwards.
	 */
	public void addProject(BissapProject project);

	/**
	 * Deletes the project with its application document and what hangs under it; the applicants
	 * stay, as ApplicantService.delete removes them.
	 */
	public void delete(Long projectId);
}
