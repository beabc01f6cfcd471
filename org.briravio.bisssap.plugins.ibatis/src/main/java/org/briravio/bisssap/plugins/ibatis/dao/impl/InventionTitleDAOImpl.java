/*
 * Inserts and updates invention titles through the InventionTitle.save and InventionTitle.update
 * statements.
 */
package org.briravio.bisssap.plugins.ibatis.dao.impl;

import org.briravio.bissap.model.application.InventionTitle;
import org.briravio.bisssap.plugins.ibatis.dao.InventionTitleDAO;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class InventionTitleDAOImpl extends SqlMapClientDaoSupport
        implements InventionTitleDAO {

    public void add(InventionTitle title) {
        // Only the insert clears the id; update passes the title with its id as it is.
        title.setId(null);
        getSqlMapClientTemplate().insert(
                InventionTitle.class.getSimpleName() + ".save", title);
    }

    public void update(InventionTitle title) {
        getSqlMapClientTemplate().update(
                InventionTitle.class.getSimpleName() + ".update", title);
    }
}
