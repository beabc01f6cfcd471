/*
 * Looks up dictionary entries in the SQL map namespace named by the DictionaryName it was built
 * with.
 */
package org.briravio.bisssap.plugins.ibatis.dao.impl;

import org.briravio.bissap.model.dictionary.DictionaryItem;
import org.briravio.bisssap.plugins.ibatis.dao.DictionaryDAO;
import org.briravio.bisssap.plugins.ibatis.util.DictionaryName;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * One dictionary table; its name is the statements' namespace.
 */
public class DictionaryDAOImpl extends SqlMapClientDaoSupport
        implements DictionaryDAO {

    /**
     * Fixed at construction, so one instance serves exactly one dictionary.
     */
    private final DictionaryName dictionary;

    public DictionaryDAOImpl(DictionaryName dictionary) {
        this.dictionary = dictionary;
    }

    /**
     * The enum constant's name forms the statement id: COUNTRY gives COUNTRY.findByCode.
     */
    public DictionaryItem findByCode(String code) {
        return (DictionaryItem) getSqlMapClientTemplate().queryForObject(
                dictionary + ".findByCode", code);
    }
}
