/*
 * Inserts application references through the ApplicationReference.save statement, named from the
 * model class's simple name.
 */
package org.briravio.bisssap.plugins.ibatis.dao.impl;

import org.briravio.bissap.model.application.ApplicationReference;
import org.briravio.bisssap.plugins.ibatis.dao.ApplicationReferenceDAO;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class ApplicationReferenceDAOImpl extends SqlMapClientDaoSupport
        implements ApplicationReferenceDAO {

    public void addApplicationReference(ApplicationReference reference) {
        // Any id the object already holds is cleared, so it is never passed to the insert.
        reference.setId(null);
        getSqlMapClientTemplate().insert(
                ApplicationReference.class.getSimpleName() + ".save", reference);
    }
}
