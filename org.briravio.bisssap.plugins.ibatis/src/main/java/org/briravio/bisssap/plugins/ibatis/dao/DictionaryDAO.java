/*
 * Finds one dictionary entry by its code; DictionaryDAOImpl binds it to one dictionary.
 */
package org.briravio.bisssap.plugins.ibatis.dao;

import org.briravio.bissap.model.dictionary.DictionaryItem;

public interface DictionaryDAO {

    public DictionaryItem findByCode(String code);
}
