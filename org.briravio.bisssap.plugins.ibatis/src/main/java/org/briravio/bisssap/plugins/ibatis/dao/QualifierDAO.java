/*
 * Writes, updates and deletes feature qualifiers and lists one feature's qualifiers; deletion
 * works per qualifier, per feature, or across all features of a document or a sequence.
 */
package org.briravio.bisssap.plugins.ibatis.dao;

import java.util.List;

import org.briravio.bissap.model.sequence.Qualifier;

public interface QualifierDAO {

    public void addQualifier(Qualifier qualifier);

    public void updateQualifier(Qualifier qualifier);

    public void deleteQualifier(Long qualifierID);

    public void deleteQualifiers(Long featureID);

    public void deleteQualifiersFromFeaturesByDocumentId(Long documentID);

    public void deleteQualifiersFromFeaturesBySequenceId(Long sequenceID);

    public List<Qualifier> findByFeatureId(Long featureID);
}
