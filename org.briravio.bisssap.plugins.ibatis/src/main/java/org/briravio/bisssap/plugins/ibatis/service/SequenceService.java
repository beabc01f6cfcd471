package org.briravio.bisssap.plugins.ibatis.service;

import java.util.List;
import java.util.Set;

import org.briravio.bissap.model.sequence.Sequence;
import org.springframework.dao.DataAccessException;

/**
 * The interface of Sequence service
 * 
 * <p>
 * BISSAP Development Team
 * </p>
 * 
 */
public interface SequenceService {

	/**
	 * Gets the sequences by giving the related document identifier
	 * 
	 * @param documentId
	 * @param offset
	 * @param length
	 * 
	 * @return the sequence instances
	 */
	public List<Sequence> findFullSequenceByDocumentId(Long documentId,
			int offset, int length);
	
	/**
	 * Gets the sequences by giving the related document identifier
	 * 
	 * @param documentId
	 * @param offset
	 * @param length
	 * 
	 * @return the sequence instances
	 */
	public List<Sequence> findByDocumentId(Long documentId, int offset, int length);	

	/**
	 * Gets the sequence by giving the identifier
	 * 
	 * @param id
	 * 
	 * @return the sequence instance
	 * 
	 * @throws DataAccessException
	 */
	public Sequence findById(Long id) throws DataAccessException;

	/**
	 * Gets the sequence by giving the sequence number and its document
	 * identifier
	 * 
	 * @param seqNumber
	 * @param documentId
	 * 
	 * @return the sequence instance
	 */
	public Sequence findByNumberAndDocumentId(Long seqNumber, Long documentId);

	/**
	 * Gets the length of the sequence by giving the sequence identifier
	 * 
	 * @param sequenceId
	 * 
	 * @return the length of the sequence
	 */
	public Long getSequenceLengthById(Long sequenceId);

	/**
	 * Add the sequence instance
	 * 
	 * @param seq
	 * @throws exception
	 *             DataAccessException
	 */
	public void addSequence(Sequence seq, boolean reorder)
			throws DataAccessException;

	/**
	 * Update the sequence instance
	 * 
	 * @param seq
	 * @throws exception
	 *             DataAccessException
	 */
	public void updateSequence(Sequence seq) throws DataAccessException;

	/**
	 * Update the sequence number
	 * 
	 * @param seq
	 */
	public void updateSequenceNumber(Sequence seq);

	/**
	 * Delete the sequence instance by giving the primary key
	 * 
	 * @param baseSequenceNb
	 * @throws exception
	 *             DataAccessException
	 */
	public void deleteSequence(Long seqId) throws DataAccessException;

	/**
	 * Delete all the sequences of a document
	 * 
	 * @param applDocId
	 * @throws exception
	 *             DataAccessException
	 */
	public void deleteSequences(Long applDocId) throws DataAccessException;


	/**
	 * @param applDocId
	 *            ID of ApplicationDocument instance to which belongs the
	 *            sequence.
	 * @return Maximum of sequence number.
	 */
	public Long getMaxSequenceNumber(Long applDocId);

	/**
	 * @param seqNumber
	 *            Sequence number that is required to be checked.
	 * @param applDocId
	 *            ID of ApplicationDocument instance to which belongs the
	 *            sequence.
	 * @return Returns TRUE, if the new <strong>seqNumber</strong> is free.
	 */
	public boolean sequenceNumberAvailable(Long seqNumber, Long applDocId);

	/**
	 * @param applDocId
	 *            ID of ApplicationDocument Instance to which belongs the
	 *            sequence.
	 * @return Returns a set of gaps in the sequence numbers.
	 */
	public Set<Long> getGapsInSequenceNumbers(Long applDocId);

	/**
	 * @param applDocId
	 *            ID of ApplicationDocument instance to which belongs the
	 *            sequences.
	 * @return Number of sequences assigned to the given ApplicationDocument.
	 */
	public Long coutSequencesForApplicationDocument(Long applDocId);

	/**
	 * Reorder sequences of a specific project by giving the related document identifier.
	 * 
	 * @param applDocId
	 * @return the flag
	 */
	public boolean reorderSequences(Long applDocId);
	
	/**
	 * Returns the list of sequence object without any associated document,
	 * the list is sorted by sequence number
	 * 
	 * @param applDocId
	 * @return List of sequences
	 */
	public List<Sequence> findSequencesWithoutSource(Long applDocId);
	
	/**
	 * Shift up all sequence number starting from the one passed
	 * 
	 * @param seqId
	 * 
	 * @param applDocId
	 */
	public void shiftSequencesUp(Long baseSequenceNb, Long applDocId);
}
