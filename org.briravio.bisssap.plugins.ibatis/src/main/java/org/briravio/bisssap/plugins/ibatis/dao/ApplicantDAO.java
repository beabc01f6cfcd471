package org.briravio.bisssap.plugins.ibatis.dao;

import org.briravio.bissap.model.application.Applicant;

public interface ApplicantDAO {

    public void addApplicant(Applicant applicant);

    /**
     * Links the stored applicant to its application document.
     */
    public void addApplicantToDocument(Applicant applicant);

    public void deleteApplicant(Long applicantID);
}
