package org.briravio.bisssap.plugins.ibatis.service;

import org.briravio.bissap.model.sequence.TaxonomyName;

/**
 * Access methods for retrieving taxonomy data. <br>
 * <br>
 * BISSAP Project.
 */
public interface TaxonomyService {

	/**
	 * Gets data for user integration. <br>
	 * Array must contain 2 elements: UI text and relative text file.
	 * UI text contains taxa of type: scientific name, user defined unique name
	 * or users' submissions of new taxon names. Count of elements = count of
	 * unique taxon IDs.<br>
	 * <br>
	 * File contains contents from user defined section.<br>
	 * 
	 * @return array of taxa on index 0 and user defined names on index 1. Array contains
	 * always 2 elements
	 */
	String[] getForDisplay();
	
	/**
	 * Gets user defined names.
	 * 
	 * @return user defined names. Returns always non null array, which elements
	 *         never contain null values in name value.
	 */
	String[] getUserNames();

	/**
	 * Does name exists in database.
	 * 
	 * @param name
	 *            text to check
	 * @return true on existence, else false
	 */
	boolean exists(String name);

	/**
	 * Checks if `name` parameter is a scientific name or not.
	 * 
	 * @param name
	 *            name to check.
	 * @return true is `name` is a scientific name
	 */
	boolean isScientificName(String name);

	/**
	 * Adds new user name to database. Internally calls reload() after, so
	 * no reload() call needed.
	 * 
	 * @param name
	 *            name to be added to database.
	 * @param translTable
	 *            translation table (genetic code) of the name.
	 */
	void save(String name, int translTable);

	/**
	 * Updates name. Internally calls reload().
	 * 
	 * @param oldName
	 *            name that must be updated
	 * @param taxonomyName
	 *            new class and name
	 */
	void update(String oldName, TaxonomyName taxonomyName);

	/**
	 * Removes names from database.
	 * Internally calls reload().
	 * 
	 * @param names
	 *            names to be removed.
	 */
	void delete(String... names);
	
	/**
	 * Gets TaxonomyName for name.
	 * 
	 * @param bioSeqTaxname
	 *            bioSeqTaxname that will be converted
	 * @return TaxonomyName for BioSeqTaxname.
	 */
	TaxonomyName getTaxonomyName(String bioSeqTaxname);
	
	/**
	 * Reloads the taxonomy service. Must be called on new user names added to
	 * the taxonomy to store all UI data in correct format for SEARCH section.
	 */
	void reload();
}
