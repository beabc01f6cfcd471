package org.briravio.bisssap.plugins.ibatis.dao;

import java.util.List;

import org.briravio.bissap.model.sequence.Sequence;

public interface SequenceDAO {

    /**
     * Both paged lookups pass offset and max to the statement as its offset and limit, but each
     * runs a different statement.
     */
    public List<Sequence> findFullSequenceByDocumentId(Long applicationDocumentID, int offset, int max);

    public List<Sequence> findByDocumentId(Long applicationDocumentID, int offset, int max);

    public Sequence findById(Long sequenceID);

    public Long getSequenceLengthById(Long sequenceID);

    /**
     * Expects at most one match, while findByNumberAndDocumentId returns every sequence with that
     * number in the document.
     */
    public Sequence findOneByNumberAndDocumentId(Long number, Long applicationDid);

    public List<Sequence> findByNumberAndDocumentId(Long number, Long applicationDid);

    /**
     * Creates a new sequence entity
     *
     * @param sequence the sequence to add
     */
    public void addSequence(Sequence sequence);

    /**
     * Update the specified sequence entity
     *
     * @param sequence the sequence to update
     */
    public void updateSequence(Sequence sequence);

    public void updateSequenceNumber(Sequence sequence);

    /**
     * Delete the specified sequence entity
     *
     * @param sequenceID the internal identifier of the sequence to delete
     */
    public void deleteSequence(Long sequenceID);

    /**
     * Delete all sequence entities from the specified document
     *
     * @param applicationDocumentID the internal identifier of the document whose sequences
     *                              to delete
     */
    public void deleteSequences(Long applicationDocumentID);

    public Long getMaxSequenceNumber(Long applicationDid);

    /**
     * True only when no sequence in the document already uses the given number.
     */
    public boolean sequenceNumberAvailable(Long applicationDid, Long sequenceNumber);

    List<Long> getUsedSequenceNumbers(Long applicationDid);

    Long coutSequencesForApplicationDocument(Long applDocId);

    /**
     * Find the sequences of the given document that have no source
     *
     * @param documentId the internal identifier of the document
     */
    List<Sequence> findSequencesWithoutSource(Long documentId);

    /**
     * The second argument is the base sequence number handed to the shift statement.
     */
    public void shiftSequencesUp(Long docId, Long sequenceNbToStart);

}
