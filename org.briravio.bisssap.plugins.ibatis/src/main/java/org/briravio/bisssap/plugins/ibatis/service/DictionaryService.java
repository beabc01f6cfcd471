package org.briravio.bisssap.plugins.ibatis.service;

import org.briravio.bissap.model.dictionary.DictionaryItem;

/**
 * A dictionary: countries, languages or name classes.
 */
public interface DictionaryService {

	public DictionaryItem findByCode(String code);
}
