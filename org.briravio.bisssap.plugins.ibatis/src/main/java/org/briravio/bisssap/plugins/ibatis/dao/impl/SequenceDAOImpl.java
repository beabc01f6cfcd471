/*
 * Stores, pages, counts and renumbers the sequences of an application document through iBATIS
 * statements named Sequence plus a suffix. Methods with several arguments pack them into a HashMap
 * whose keys must match the parameter names in the mapped statements, and these differ between
 * methods: documentID in some, applicationDocumentID in others. Single-value lookups use
 * queryForObject, which returns null when no row matches, so Long results can be null.
 */
package org.briravio.bisssap.plugins.ibatis.dao.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.briravio.bissap.model.sequence.Sequence;
import org.briravio.bisssap.plugins.ibatis.dao.SequenceDAO;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class SequenceDAOImpl extends SqlMapClientDaoSupport
        implements SequenceDAO {

    public void addSequence(Sequence sequence) {
        // The caller's id is nulled before the insert, so a preset id never reaches the save
        // statement.
        sequence.setId(null);
        getSqlMapClientTemplate().insert(
                Sequence.class.getSimpleName()
                        + ".save", sequence
        );
        // linkTranslation runs only after save and receives the same object, so it sees whatever
        // the insert left on it; the two calls are atomic only inside an enclosing transaction.
        getSqlMapClientTemplate().update(
                Sequence.class.getSimpleName()
                        + ".linkTranslation", sequence);
    }

    public void deleteSequence(Long sequenceID) {
        getSqlMapClientTemplate().delete(
                Sequence.class.getSimpleName()
                        + ".delete", sequenceID
        );
    }

    public void deleteSequences(Long documentID) {

        getSqlMapClientTemplate().delete(
                Sequence.class.getSimpleName()
                        + ".deleteByDocumentId", documentID
        );
    }

    /**
     * Uses the findUIByDocumentId statement, while findFullSequenceByDocumentId below uses
     * findByDocumentId; both widen the int paging values to Long, so offset 20 and max 10 send
     * applicationDocumentID, limit 10 and offset 20.
     */
    public List<Sequence> findByDocumentId(Long documentID, int offset, int max) {
        Map<String, Long> params = new HashMap<String, Long>();
        params.put("applicationDocumentID", documentID);
        params.put("limit", Long.valueOf(max));
        params.put("offset", Long.valueOf(offset));
        return getSqlMapClientTemplate().queryForList(
                Sequence.class.getSimpleName()
                        + ".findUIByDocumentId", params
        );
    }

    public List<Sequence> findFullSequenceByDocumentId(Long documentID, int offset, int max) {
        Map<String, Long> params = new HashMap<String, Long>();
        params.put("applicationDocumentID", documentID);
        params.put("limit", Long.valueOf(max));
        params.put("offset", Long.valueOf(offset));
        return getSqlMapClientTemplate().queryForList(
                Sequence.class.getSimpleName()
                        + ".findByDocumentId", params
        );
    }

    public Sequence findById(Long id) {
        return (Sequence) getSqlMapClientTemplate().queryForObject(
                Sequence.class.getSimpleName()
                        + ".findById", id);
    }

    public void updateSequence(Sequence sequence) {

        getSqlMapClientTemplate().update(
                Sequence.class.getSimpleName()
                        + ".update", sequence);
    }

    /**
     * The result may be null, for instance when the statement yields no row, and unboxing it
     * unchecked would throw.
     */
    public Long getMaxSequenceNumber(Long documentID) {
        return (Long) getSqlMapClientTemplate().queryForObject(
                Sequence.class.getSimpleName()
                        + ".getMaxSequenceNumber", documentID);
    }

    public boolean sequenceNumberAvailable(Long documentID,
                                           Long sequenceNumber) {
        Map<String, Long> map = new HashMap<String, Long>();
        map.put("documentID", documentID);
        map.put("sequenceNumber", sequenceNumber);
        Long count = (Long) getSqlMapClientTemplate().queryForObject(
                Sequence.class.getSimpleName()
                        + ".sequenceNumberAvailable", map);
        // The count is unboxed for this comparison, so the statement must return a number; a count
        // of 0 gives true, and any other count, such as 1 or 2, gives false.
        if (count == 0L) {
            return true;
        }
        return false;
    }

    public List<Long> getUsedSequenceNumbers(Long documentID) {
        return getSqlMapClientTemplate().queryForList(
                Sequence.class.getSimpleName()
                        + ".getUsedSequenceNumbers", documentID);
    }

    /**
     * Shares the findByNumberAndDocumentId statement with the list variant below; through
     * queryForObject it returns null for no match and fails when the number occurs more than once
     * in the document, which the list variant tolerates.
     */
    public Sequence findOneByNumberAndDocumentId(Long number, Long applicationDocumentID) {
        Map<String, Long> params = new HashMap<String, Long>();
        params.put("number", number);
        params.put("applicationDocumentID", applicationDocumentID);
        return (Sequence) getSqlMapClientTemplate().queryForObject(
                Sequence.class.getSimpleName()
                        + ".findByNumberAndDocumentId", params);
    }

    public List<Sequence> findByNumberAndDocumentId(Long number, Long applicationDocumentID) {
        Map<String, Long> params = new HashMap<String, Long>();
        params.put("number", number);
        params.put("applicationDocumentID", applicationDocumentID);
        return getSqlMapClientTemplate().queryForList(
                Sequence.class.getSimpleName()
                        + ".findByNumberAndDocumentId", params);
    }

    /**
     * The statement id, countSequencesByDocumentId, is spelled differently from the method name.
     */
    public Long coutSequencesForApplicationDocument(Long applDocId) {
        return (Long) getSqlMapClientTemplate().queryForObject(
                Sequence.class.getSimpleName()
                        + ".countSequencesByDocumentId", applDocId);
    }

    public Long getSequenceLengthById(Long seqId) {
        return (Long) getSqlMapClientTemplate().queryForObject(
                Sequence.class.getSimpleName()
                        + ".getSequenceLength", seqId);
    }

    /**
     * Uses its own updateSequenceNumber statement, separate from the general update above.
     */
    public void updateSequenceNumber(Sequence sequence) {
        getSqlMapClientTemplate().update(
                Sequence.class.getSimpleName()
                        + ".updateSequenceNumber", sequence);

    }

    public List<Sequence> findSequencesWithoutSource(Long applicationDocumentID) {
        return getSqlMapClientTemplate().queryForList(
                Sequence.class.getSimpleName()
                        + ".findSequencesWithoutSource", applicationDocumentID);
    }

    /**
     * Passes the start number under the key baseSeqNb alongside documentID; which numbers move and
     * by how much is decided by the mapped statement.
     */
    public void shiftSequencesUp(Long docId, Long sequenceNbToStart) {
        Map<String, Long> params = new HashMap<String, Long>();
        params.put("documentID", docId);
        params.put("baseSeqNb", sequenceNbToStart);
        getSqlMapClientTemplate().update(
                Sequence.class.getSimpleName()
                        + ".shiftSequencesUp", params);
    }


}
