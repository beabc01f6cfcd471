package org.briravio.bisssap.plugins.ibatis.dao;

import org.briravio.bissap.model.project.BissapProject;

public interface BissapProjectDAO {

    public void addProject(BissapProject project);

    /**
     * Deletes the project; its application document and what hangs under it go with it.
     */
    public void deleteProject(Long projectID);
}
