/*
 * Inserts priority claims through PriorityClaim.save after clearing any id the claim carries.
 */
package org.briravio.bisssap.plugins.ibatis.dao.impl;

import org.briravio.bissap.model.application.PriorityClaim;
import org.briravio.bisssap.plugins.ibatis.dao.PriorityClaimDAO;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class PriorityClaimDAOImpl extends SqlMapClientDaoSupport
        implements PriorityClaimDAO {

    public void addPriorityClaim(PriorityClaim claim) {
        // So a claim object reused for a second insert never passes its old id.
        claim.setId(null);
        getSqlMapClientTemplate().insert(
                PriorityClaim.class.getSimpleName() + ".save", claim);
    }
}
