/*
 * Runs applicant writes as statements in the SQL map namespace Applicant, taken from the model
 * class's simple name, so renaming that class also renames the ids it expects: Applicant.save,
 * Applicant.addToDocument and Applicant.delete.
 */
package org.briravio.bisssap.plugins.ibatis.dao.impl;

import org.briravio.bissap.model.application.Applicant;
import org.briravio.bisssap.plugins.ibatis.dao.ApplicantDAO;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class ApplicantDAOImpl extends SqlMapClientDaoSupport
        implements ApplicantDAO {

    public void addApplicant(Applicant applicant) {
        // Clearing the id keeps any earlier one out of the insert, so an applicant object saved
        // twice is passed with a null id each time.
        applicant.setId(null);
        getSqlMapClientTemplate().insert(
                Applicant.class.getSimpleName() + ".save", applicant);
    }

    public void addApplicantToDocument(Applicant applicant) {
        getSqlMapClientTemplate().insert(
                Applicant.class.getSimpleName() + ".addToDocument", applicant);
    }

    public void deleteApplicant(Long applicantID) {
        getSqlMapClientTemplate().delete(
                Applicant.class.getSimpleName() + ".delete", applicantID);
    }
}
