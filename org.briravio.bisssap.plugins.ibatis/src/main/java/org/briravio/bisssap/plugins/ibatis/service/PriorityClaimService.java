/*
 * Stores one priority claim; PriorityClaimServiceImpl wraps the insert in a transaction.
 */
package org.briravio.bisssap.plugins.ibatis.service;

import org.briravio.bissap.model.application.PriorityClaim;

public interface PriorityClaimService {

	public void addPriorityClaim(PriorityClaim claim);
}
