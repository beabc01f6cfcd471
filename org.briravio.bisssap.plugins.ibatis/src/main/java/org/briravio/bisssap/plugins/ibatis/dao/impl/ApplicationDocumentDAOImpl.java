/*
 * Persists application documents through iBATIS statements from Spring's SqlMapClientTemplate,
 * each statement id built as the model's simple class name plus a suffix, such as
 * ApplicationDocument.save. Inserts and updates pass the whole document, while the three
 * sequence-counter methods pass only the document id and leave the counting to the mapped SQL.
 * Renaming the model class changes every statement id looked up.
 */
package org.briravio.bisssap.plugins.ibatis.dao.impl;

import org.briravio.bissap.model.application.ApplicationDocument;
import org.briravio.bisssap.plugins.ibatis.dao.ApplicationDocumentDAO;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class ApplicationDocumentDAOImpl extends SqlMapClientDaoSupport
        implements ApplicationDocumentDAO {

    public void addApplicationDocument(ApplicationDocument applicationDocument) {

        // Changes the caller's object: the id is nulled so that no preset id reaches the save
        // statement.
        applicationDocument.setId(null);

        getSqlMapClientTemplate().insert(
                ApplicationDocument.class.getSimpleName()
                        + ".save", applicationDocument
        );
    }

    public ApplicationDocument findById(Long documentID) {
        // Returns null when no row matches; queryForObject fails if the statement returns several
        // rows.
        return (ApplicationDocument) getSqlMapClientTemplate().queryForObject(
                ApplicationDocument.class.getSimpleName() + ".findById",
                documentID);
    }

    public ApplicationDocument findByProjectId(Long projectID) {
        return (ApplicationDocument) getSqlMapClientTemplate().queryForObject(
                ApplicationDocument.class.getSimpleName() + ".findByProjectId",
                projectID);
    }

    public void updateApplicationDocument(ApplicationDocument applicationDocument) {

        getSqlMapClientTemplate().update(
                ApplicationDocument.class.getSimpleName()
                        + ".update", applicationDocument
        );
    }


    /**
     * Only the id is sent, and no document object in memory is touched, so a document loaded
     * earlier still holds the old count until it is read again.
     */
    public void decreaseNumberOfSequences( Long applicationDocumentID ) {

        getSqlMapClientTemplate().update(
                ApplicationDocument.class.getSimpleName()
                        + ".decreaseNumberOfSequences", applicationDocumentID
        );
    }

    public void increaseNumberOfSequences( Long applicationDocumentID ) {

        getSqlMapClientTemplate().update(
                ApplicationDocument.class.getSimpleName()
                        + ".increaseNumberOfSequences", applicationDocumentID
        );
    }

    public void resetNumberOfSequences( Long applicationDocumentID ) {

        getSqlMapClientTemplate().update(
                ApplicationDocument.class.getSimpleName()
                        + ".resetNumberOfSequences", applicationDocumentID
        );
    }
}
