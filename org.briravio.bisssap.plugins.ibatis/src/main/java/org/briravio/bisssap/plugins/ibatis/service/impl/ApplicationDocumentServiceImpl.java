/*
 * Persists and updates a patent application document together with its title and child records.
 * The document and title rows go through DAOs; applicants, references and priority claims go
 * through their own services. Adding inserts the document first, because its generated id is then
 * copied into every child before the child is saved. Updating writes only the title and the
 * document row.
 */
package org.briravio.bisssap.plugins.ibatis.service.impl;

import org.briravio.bissap.model.application.Applicant;
import org.briravio.bissap.model.application.ApplicationDocument;
import org.briravio.bissap.model.application.ApplicationReference;
import org.briravio.bissap.model.application.InventionTitle;
import org.briravio.bissap.model.application.PriorityClaim;
import org.briravio.bisssap.plugins.ibatis.dao.ApplicationDocumentDAO;
import org.briravio.bisssap.plugins.ibatis.dao.InventionTitleDAO;
import org.briravio.bisssap.plugins.ibatis.service.ApplicantService;
import org.briravio.bisssap.plugins.ibatis.service.ApplicationDocumentService;
import org.briravio.bisssap.plugins.ibatis.service.ApplicationReferenceService;
import org.briravio.bisssap.plugins.ibatis.service.PriorityClaimService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.annotation.Transactional;

public class ApplicationDocumentServiceImpl implements ApplicationDocumentService {

	@Autowired
    @Qualifier("applicationDocumentDAO")
    private ApplicationDocumentDAO documentDAO;
    
    @Autowired
    @Qualifier("inventionTitleDAO")
    private InventionTitleDAO titleDAO;

    @Autowired
    @Qualifier("applicantService")
    private ApplicantService applicantService;

    @Autowired
    @Qualifier("applicationReferenceService")
    private ApplicationReferenceService referenceService;

    @Autowired
    @Qualifier("priorityClaimService")
    private PriorityClaimService claimService;

    // Create
    @Transactional
    public void addApplicationDocument(ApplicationDocument applicationDocument) throws DataAccessException {
        // A missing project id or title aborts before anything is written, so no partial document
        // is stored.
        if (applicationDocument.getBissapProjectId() == null)
            throw new NullPointerException("Project ID is not set.");

        InventionTitle title = applicationDocument.getInventionTitle();
        if (title == null)
            throw new NullPointerException("No title!!!");
        
        // A null sequence count is stored as zero, so later increase and decrease calls on the
        // counter start from a number.
        if (applicationDocument.getNumberOfSequences() == null)
        	applicationDocument.setNumberOfSequences(0L);

        documentDAO.addApplicationDocument(applicationDocument);
        
        // Read after the insert: the children below depend on the insert having filled in the id.
        Long id = applicationDocument.getId();

		title.setApplicationDocumentId(id);
		titleDAO.add(title);
		
		for (Applicant a : applicationDocument.getApplicants()) {

			// Each applicant is first saved on its own and only then linked to this document,
			// which is why the document id is set between the two calls.
			applicantService.addApplicant(a);
			a.setApplicationDocumentId(id);
			applicantService.addApplicantToDocument(a);
		}
		
		for (ApplicationReference r : applicationDocument.getApplicationReferences()) {

			r.setApplicationDocumentId(id);
			referenceService.addApplicationReference(r);
		}
		
		for (PriorityClaim pc : applicationDocument.getPriorityClaims()) {

			pc.setApplicationDocumentId(id);
			claimService.addPriorityClaim(pc);
		}
	}

    // Read
    public ApplicationDocument findById(Long documentID) {
        return documentDAO.findById(documentID);
    }

    public ApplicationDocument findByProjectId(Long projectID) {
        return documentDAO.findByProjectId(projectID);
    }

    @Transactional
    public void updateApplicationDocument(ApplicationDocument applicationDocument)  throws DataAccessException {

        InventionTitle title = applicationDocument.getInventionTitle();
        if (title == null)
            throw new IllegalArgumentException("No title!!!");

        if (applicationDocument.getNumberOfSequences() == null)
        	applicationDocument.setNumberOfSequences(0L);

        // Applicants, references and priority claims are not changed here; only the title and then
        // the document row are written. A missing title throws IllegalArgumentException rather
        // than the NullPointerException used when adding.
        titleDAO.update(title);
        documentDAO.updateApplicationDocument(applicationDocument);
	}
}
