/*
 * Declares the single insert for priority claims, run by PriorityClaimDAOImpl.
 */
package org.briravio.bisssap.plugins.ibatis.dao;

import org.briravio.bissap.model.application.PriorityClaim;

public interface PriorityClaimDAO {

    public void addPriorityClaim(PriorityClaim claim);
}
