/*
 * Inserts one sequence reference author through the iBATIS statement SequenceReferenceAuthor.save,
 * taken from Spring's SqlMapClientTemplate.
 */
package org.briravio.bisssap.plugins.ibatis.dao.impl;

import org.briravio.bissap.model.sequence.SequenceReferenceAuthor;
import org.briravio.bisssap.plugins.ibatis.dao.SequenceReferenceAuthorDAO;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class SequenceReferenceAuthorDAOImpl extends SqlMapClientDaoSupport
        implements SequenceReferenceAuthorDAO {

    /**
     * Unlike the add methods of the other DAOs, no id is cleared first, so whatever the object
     * holds is passed to the statement.
     */
    public void save(SequenceReferenceAuthor sequenceReferenceAuthor) {
        getSqlMapClientTemplate().insert(
                SequenceReferenceAuthor.class.getSimpleName() + ".save",
                sequenceReferenceAuthor);

    }

}
