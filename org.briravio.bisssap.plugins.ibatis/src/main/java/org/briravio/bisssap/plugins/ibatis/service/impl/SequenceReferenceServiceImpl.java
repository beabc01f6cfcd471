/*
 * Saves a sequence reference together with its authors and cross-references in one transaction.
 * The reference row is inserted first. Its id is then copied into every author and cross-reference
 * before each is saved, so the insert must have set that id.
 */
package org.briravio.bisssap.plugins.ibatis.service.impl;

import org.briravio.bissap.model.sequence.SequenceReference;
import org.briravio.bissap.model.sequence.SequenceReferenceAuthor;
import org.briravio.bissap.model.sequence.SequenceReferenceXREF;
import org.briravio.bisssap.plugins.ibatis.dao.SequenceReferenceAuthorDAO;
import org.briravio.bisssap.plugins.ibatis.dao.SequenceReferenceDAO;
import org.briravio.bisssap.plugins.ibatis.dao.SequenceReferenceXREFDAO;
import org.briravio.bisssap.plugins.ibatis.service.SequenceReferenceService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

public class SequenceReferenceServiceImpl implements
		SequenceReferenceService {

	@Autowired
	@Qualifier("sequenceReferenceDAO")
	private SequenceReferenceDAO dao;

	@Autowired
	@Qualifier("sequenceReferenceAuthorDAO")
	private SequenceReferenceAuthorDAO authorDao;

	@Autowired
	@Qualifier("sequenceReferenceXREFDAO")
	private SequenceReferenceXREFDAO xrefDao;

	@Transactional
	public void save(SequenceReference sequenceReference) {
		dao.save(sequenceReference);

		// Authors are written before cross-references, each in list order; an empty list writes
		// nothing for that kind.
		for (SequenceReferenceAuthor a : sequenceReference.getAuthors()) {
			a.setSequenceReferenceId(sequenceReference.getId());
			authorDao.save(a);
		}

		for (SequenceReferenceXREF xref : sequenceReference.getXrefs()) {
			xref.setSequenceReferenceId(sequenceReference.getId());
			xrefDao.save(xref);
		}
	}
}
