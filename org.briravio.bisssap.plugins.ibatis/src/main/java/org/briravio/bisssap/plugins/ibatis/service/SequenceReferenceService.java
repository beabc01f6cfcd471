package org.briravio.bisssap.plugins.ibatis.service;

import org.briravio.bissap.model.sequence.SequenceReference;

/**
 * The interface of SequenceReference service
 *
 * <p>
 * BISSAP Development Team
 * </p>
 *
 */
public interface SequenceReferenceService {

    /**
     * To store a sequence reference
     *
     * @param sequenceReference
     */
    public void save(SequenceReference sequenceReference);

}
