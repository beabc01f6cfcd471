/*
 * Handles taxonomy lookups, edits and reloads by passing every call straight to the injected
 * TaxonomyDAO, with no logic or state of its own.
 */
package org.briravio.bisssap.plugins.ibatis.service.impl;

import org.briravio.bissap.model.sequence.TaxonomyName;
import org.briravio.bisssap.plugins.ibatis.dao.TaxonomyDAO;
import org.briravio.bisssap.plugins.ibatis.service.TaxonomyService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class TaxonomyServiceImpl implements TaxonomyService
{

	/**
	 * Spring fills this by type, taking the bean named taxonomyDAO; every method calls it, so the
	 * class only works as a Spring-managed bean.
	 */
	@Autowired
	@Qualifier("taxonomyDAO")
	private TaxonomyDAO taxonomyDAO;
	
	@Override
	public boolean exists(String key)
	{
		return taxonomyDAO.exists(key);
	}

	@Override
	public String[] getForDisplay()
	{
		return taxonomyDAO.getForDisplay();
	}

	@Override
	public String[] getUserNames()
	{
		return taxonomyDAO.getUserNames();
	}

	@Override
	public void save(String name, int translTable)
	{
		taxonomyDAO.save(name, translTable);
		
	}

	@Override
	public void delete(String... key)
	{
		// The varargs array goes to the DAO as is, so zero, one or many keys travel in one call.
		taxonomyDAO.delete(key);
	}

	public void update(String oldKey, TaxonomyName newName)
	{
		taxonomyDAO.update(oldKey, newName);
	}
	
	@Override
	public boolean isScientificName(String key)
	{
		return taxonomyDAO.isScientificName(key);
	}

	public void reload()
	{
		taxonomyDAO.reload();
	}
	
	public TaxonomyName getTaxonomyName(String key)
	{
		return taxonomyDAO.getTaxonomyName(key);
	}

}
