/*
 * Declares one save operation that persists a sequence reference record.
 */
package org.briravio.bisssap.plugins.ibatis.dao;

import org.briravio.bissap.model.sequence.SequenceReference;

public interface SequenceReferenceDAO {
    public void save(SequenceReference sr);
}
