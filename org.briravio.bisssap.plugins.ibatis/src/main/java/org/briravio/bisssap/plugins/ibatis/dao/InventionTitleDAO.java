/*
 * Inserts and updates invention titles; InventionTitleDAOImpl clears the id before inserting.
 */
package org.briravio.bisssap.plugins.ibatis.dao;

import org.briravio.bissap.model.application.InventionTitle;

public interface InventionTitleDAO {

    public void add(InventionTitle title);

    public void update(InventionTitle title);
}
