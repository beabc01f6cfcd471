/*
 * Forwards code lookups to the DictionaryDAO it was constructed with, adding no caching or checks.
 */
package org.briravio.bisssap.plugins.ibatis.service.impl;

import org.briravio.bissap.model.dictionary.DictionaryItem;
import org.briravio.bisssap.plugins.ibatis.dao.DictionaryDAO;
import org.briravio.bisssap.plugins.ibatis.service.DictionaryService;

/**
 * One bean per dictionary, each given its DAO.
 */
public class DictionaryServiceImpl implements DictionaryService {

	/**
	 * Given by constructor and final, so each service instance stays bound to one dictionary.
	 */
	private final DictionaryDAO dictionaryDAO;

	public DictionaryServiceImpl(DictionaryDAO dictionaryDAO) {
		this.dictionaryDAO = dictionaryDAO;
	}

	public DictionaryItem findByCode(String code) {
		return dictionaryDAO.findByCode(code);
	}
}
