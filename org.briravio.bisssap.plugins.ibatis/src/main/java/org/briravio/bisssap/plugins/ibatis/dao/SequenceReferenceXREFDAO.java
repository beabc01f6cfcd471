/*
 * Declares one save operation that persists a sequence reference cross-reference.
 */
package org.briravio.bisssap.plugins.ibatis.dao;

import org.briravio.bissap.model.sequence.SequenceReferenceXREF;

public interface SequenceReferenceXREFDAO {
    public void save(SequenceReferenceXREF xref);
}
