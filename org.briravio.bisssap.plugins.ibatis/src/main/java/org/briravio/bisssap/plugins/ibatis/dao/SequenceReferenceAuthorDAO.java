/*
 * Declares one save operation that persists a sequence reference author.
 */
package org.briravio.bisssap.plugins.ibatis.dao;

import org.briravio.bissap.model.sequence.SequenceReferenceAuthor;

public interface SequenceReferenceAuthorDAO {
    public void save(SequenceReferenceAuthor sra);
}
