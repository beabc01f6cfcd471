/*
 * Declares the single insert for application references that ApplicationReferenceDAOImpl runs.
 */
package org.briravio.bisssap.plugins.ibatis.dao;

import org.briravio.bissap.model.application.ApplicationReference;

public interface ApplicationReferenceDAO {

    public void addApplicationReference(ApplicationReference reference);
}
