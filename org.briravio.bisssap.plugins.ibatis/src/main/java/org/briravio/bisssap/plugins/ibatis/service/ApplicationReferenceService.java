/*
 * Stores one application reference; the implementation runs it in a transaction.
 */
package org.briravio.bisssap.plugins.ibatis.service;

import org.briravio.bissap.model.application.ApplicationReference;

public interface ApplicationReferenceService {

	public void addApplicationReference(ApplicationReference reference);
}
