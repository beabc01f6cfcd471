/*
 * Declares operations on taxonomy names: listing names for display or users, checking existence
 * and scientific names, saving, updating, deleting and reloading.
 */
package org.briravio.bisssap.plugins.ibatis.dao;

import org.briravio.bissap.model.sequence.TaxonomyName;

public interface TaxonomyDAO {
    public String[] getForDisplay();

    public String[] getUserNames();

    public boolean exists(String displayName);

    public boolean isScientificName(String name);

    public void save(String name, int translTable);

    /**
     * The old name selects the entry and a whole TaxonomyName replaces it.
     */
    public void update(String oldName, TaxonomyName newName);

    /**
     * Takes any number of names through varargs, including none.
     */
    public void delete(String... names);

    public TaxonomyName getTaxonomyName(String name);

    public void reload();
}
