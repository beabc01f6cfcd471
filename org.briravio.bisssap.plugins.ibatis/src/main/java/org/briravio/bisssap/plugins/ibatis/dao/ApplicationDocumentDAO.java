package org.briravio.bisssap.plugins.ibatis.dao;

import org.briravio.bissap.model.application.ApplicationDocument;
import org.springframework.dao.DataAccessException;

/**
 * Documents are added and updated as whole entities, but the sequence counter can be raised,
 * lowered or reset by document identifier alone. An ApplicationDocument already loaded in memory
 * keeps its old count after such a call.
 */
public interface ApplicationDocumentDAO {

    public ApplicationDocument findById(Long applicationDocumentID);

    /**
     * Looks up by the project's identifier rather than the document's own and returns a single
     * document.
     */
    ApplicationDocument findByProjectId(Long projectID);

    /**
     * Creates a new ApplicationDocument entity
     *
     * @param applicationDocument The ApplicationDocument to add
     */
    public void addApplicationDocument(ApplicationDocument applicationDocument)
            throws DataAccessException;

    /**
     * Update the specified ApplicationDocument entity
     *
     * @param applicationDocument The ApplicationDocument to update
     */
    public void updateApplicationDocument(ApplicationDocument applicationDocument)
            throws DataAccessException;

    /**
     * Increase number of sequences in application document
     * @param applicationDocumentID the internal identifier of the application document
     */
    public void increaseNumberOfSequences(Long applicationDocumentID);

    /**
     * Decrease number of sequences in application document
     * @param applicationDocumentID the internal identifier of the application document
     */
    public void decreaseNumberOfSequences(Long applicationDocumentID);

    /**
     * Reset number of sequences in application document
     * @param applicationDocumentID the internal identifier of the application document
     */
    public void resetNumberOfSequences(Long applicationDocumentID);
}
