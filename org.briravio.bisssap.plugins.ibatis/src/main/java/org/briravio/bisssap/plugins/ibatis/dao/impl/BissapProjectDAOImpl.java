/*
 * Inserts and deletes projects through the BissapProject.save and BissapProject.delete statements,
 * named from the model class's simple name.
 */
package org.briravio.bisssap.plugins.ibatis.dao.impl;

import org.briravio.bissap.model.project.BissapProject;
import org.briravio.bisssap.plugins.ibatis.dao.BissapProjectDAO;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class BissapProjectDAOImpl extends SqlMapClientDaoSupport
        implements BissapProjectDAO {

    public void addProject(BissapProject project) {
        // BissapProjectServiceImpl reads getId right after this call to link the document, so save
        // must set the new key on the object.
        project.setId(null);
        getSqlMapClientTemplate().insert(
                BissapProject.class.getSimpleName() + ".save", project);
    }

    public void deleteProject(Long projectID) {
        getSqlMapClientTemplate().delete(
                BissapProject.class.getSimpleName() + ".delete", projectID);
    }
}
