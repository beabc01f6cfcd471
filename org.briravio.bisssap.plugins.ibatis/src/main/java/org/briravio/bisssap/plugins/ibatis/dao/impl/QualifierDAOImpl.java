/*
 * Stores and removes feature qualifiers through iBATIS statements named Qualifier plus a suffix.
 * Before both insert and update, a mol_type qualifier whose value is exactly the plain DNA or RNA
 * constant is rewritten to the matching unassigned constant wrapped in double quotes, so the same
 * rule lives in two places and must change together. Deletion works at four scopes: one qualifier,
 * one feature, one sequence or one document.
 */
package org.briravio.bisssap.plugins.ibatis.dao.impl;

import java.util.List;

import org.briravio.bissap.model.sequence.MoleculeType;
import org.briravio.bissap.model.sequence.Qualifier;
import org.briravio.bisssap.plugins.ibatis.dao.QualifierDAO;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class QualifierDAOImpl extends SqlMapClientDaoSupport
        implements QualifierDAO {

    public void addQualifier(Qualifier qualifier) {

        // The caller's object is changed here and by the rewrite below before it is handed to the
        // save statement.
        qualifier.setId(null);

        // for mol_type, a plain DNA/RNA value becomes the quoted unassigned type
        if ("mol_type".equals(qualifier.getName())) {
            // Nulls are tolerated: the literal and the constant's text are the receivers of
            // equals, so a null name or value skips the rewrite.
            String value = qualifier.getValue();
            // Only an exact match is rewritten: a value equal to DNA's text becomes a double
            // quote, the unassigned_DNA constant's text and a double quote, while an already
            // quoted value passes unchanged.
            if (MoleculeType.DNA.toString().equals(value)) {
                qualifier.setValue("\"" + MoleculeType.unassigned_DNA + "\"");
            } else if (MoleculeType.RNA.toString().equals(value)) {
                qualifier.setValue("\"" + MoleculeType.unassigned_RNA + "\"");
            }
        }

        getSqlMapClientTemplate().insert(
                Qualifier.class.getSimpleName()
                        + ".save", qualifier
        );
    }

    public void deleteQualifier(Long qualifierID) {

        getSqlMapClientTemplate().delete(
                Qualifier.class.getSimpleName()
                        + ".delete", qualifierID
        );
    }

    public void deleteQualifiers(Long featureID) {

        getSqlMapClientTemplate().delete(
                Qualifier.class.getSimpleName()
                        + ".deleteByFeatureId", featureID
        );
    }

    public void deleteQualifiersFromFeaturesByDocumentId(Long documentID) {

        getSqlMapClientTemplate().delete(
                Qualifier.class.getSimpleName()
                        + ".deleteByDocumentId", documentID
        );
    }

    public void deleteQualifiersFromFeaturesBySequenceId(Long sequenceID) {

        getSqlMapClientTemplate().delete(
                Qualifier.class.getSimpleName()
                        + ".deleteBySequenceId", sequenceID
        );
    }

    public List<Qualifier> findByFeatureId(Long featureID) {
        return getSqlMapClientTemplate().queryForList(
                Qualifier.class.getSimpleName()
                        + ".findByFeatureId", featureID
        );
    }

    /**
     * Applies the same mol_type rewrite as addQualifier, so a value saved as plain DNA or RNA and
     * later updated ends up in the same quoted form.
     */
    public void updateQualifier(Qualifier qualifier) {

        // for mol_type, a plain DNA/RNA value becomes the quoted unassigned type
        if ("mol_type".equals(qualifier.getName())) {
            String value = qualifier.getValue();
            if (MoleculeType.DNA.toString().equals(value)) {
                qualifier.setValue("\"" + MoleculeType.unassigned_DNA + "\"");
            } else if (MoleculeType.RNA.toString().equals(value)) {
                qualifier.setValue("\"" + MoleculeType.unassigned_RNA + "\"");
            }
        }

        getSqlMapClientTemplate().update(
                Qualifier.class.getSimpleName()
                        + ".update", qualifier
        );
    }

}
