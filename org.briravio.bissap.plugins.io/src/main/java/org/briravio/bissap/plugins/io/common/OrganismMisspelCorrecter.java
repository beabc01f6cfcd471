package org.briravio.bissap.plugins.io.common;

import org.briravio.bissap.utils.StringUtils;
import org.briravio.bisssap.plugins.ibatis.service.ServiceFactory;
import org.briravio.bisssap.plugins.ibatis.service.TaxonomyService;

/**
 * Corrects the spacing and case of an organism name that the taxonomy does not know as written, e.g.
 * "homo  SAPIENS" becomes "Homo sapiens" when the taxonomy knows that name.
 */
public final class OrganismMisspelCorrecter {
	private OrganismMisspelCorrecter() {
	}

	/**
	 * @return the name the taxonomy knows, or the organism unchanged
	 */
	public static String correctOrganism(String organism) {
		if (StringUtils.isBlank(organism)) {
			return organism;
		}
		TaxonomyService taxonomy = ServiceFactory.getInstance().getTaxonomyService();
		if (taxonomy.exists(organism)) {
			return organism;
		}
		String name = StringUtils.join(StringUtils.split(organism.toLowerCase()), ' ');
		name = StringUtils.capitalize(name);
		return (!name.equals(organism) && taxonomy.exists(name)) ? name : organism;
	}
}
