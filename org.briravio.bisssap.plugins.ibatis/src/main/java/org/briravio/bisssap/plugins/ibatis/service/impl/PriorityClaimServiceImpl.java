/*
 * Adds priority claims through the priorityClaimDAO bean, each call in a Spring transaction that
 * joins one already open.
 */
package org.briravio.bisssap.plugins.ibatis.service.impl;

import org.briravio.bissap.model.application.PriorityClaim;
import org.briravio.bisssap.plugins.ibatis.dao.PriorityClaimDAO;
import org.briravio.bisssap.plugins.ibatis.service.PriorityClaimService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

public class PriorityClaimServiceImpl implements PriorityClaimService {

	@Autowired
	@Qualifier("priorityClaimDAO")
	private PriorityClaimDAO claimDAO;

	@Transactional
	public void addPriorityClaim(PriorityClaim claim) {
		// The DAO clears the claim's id before the insert, so callers need not.
		claimDAO.addPriorityClaim(claim);
	}
}
