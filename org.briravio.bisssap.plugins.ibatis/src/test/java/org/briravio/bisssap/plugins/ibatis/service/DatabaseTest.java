/*
 * Checks the database that the first ServiceFactory call sets up. One test starts a second Spring
 * context from the same DAO and service configuration while a platform log listener collects
 * errors, and then counts the rows of six tables. Another test stores a project, writes a plain
 * and a zipped backup into the plugin state location, and restores each one after deleting the
 * project. The last two tests query the feature key, qualifier key, country, language and name
 * class dictionaries.
 */
package org.briravio.bisssap.plugins.ibatis.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.briravio.bissap.model.application.ApplicationDocument;
import org.briravio.bissap.model.application.InventionTitle;
import org.briravio.bissap.model.dictionary.DictionaryItem;
import org.briravio.bissap.model.dictionary.QualifierKeyItem;
import org.briravio.bissap.model.project.BissapProject;
import org.briravio.bissap.testing.EquinoxRunner;
import org.briravio.bisssap.plugins.ibatis.Activator;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The database the first ServiceFactory call creates, its backups and dictionaries.
 */
@RunWith(EquinoxRunner.class)
public class DatabaseTest
{
	private final ServiceFactory factory = ServiceFactory.getInstance();

	@Test
	public void firstUseCreatesSchemaAndDictionariesOnce() throws Exception
	{
		// a second start of the program over the same database finds the schema and runs no script again:
		// the schema script would fail on its first table and log it; VERSION and FEATURE_KEY have no
		// unique key, so a script run twice would add rows
		List<IStatus> errors = new ArrayList<IStatus>();
		// Only ERROR statuses are kept, and the collected list becomes the assertion message if
		// any arrive.
		ILogListener listener = (status, plugin) -> {
			if (status.getSeverity() == IStatus.ERROR)
				errors.add(status);
		};
		Platform.addLogListener(listener);
		ClassPathXmlApplicationContext second = new ClassPathXmlApplicationContext(
				new String[] {"meta/appContext-dao.xml", "meta/appContext-service.xml"});
		// The listener is removed right after the context is built, so only what its start-up logs
		// is counted.
		Platform.removeLogListener(listener);
		assertTrue(errors.toString(), errors.isEmpty());
		try (Connection connection = ((DataSource) second.getBean("dataSource")).getConnection())
		{
			String[] tables = {"VERSION", "COUNTRY", "LANGUAGE", "NAME_CLASS", "FEATURE_KEY", "QUALIFIER_VALUE"};
			// Expected counts pair with the table names by index: VERSION must hold exactly 1 row,
			// COUNTRY 262, and so on.
			int[] rows = {1, 262, 18, 18, 102, 47};
			for (int i = 0; i < tables.length; i++)
			{
				// COUNT(*) yields a single row, so one call to next() positions the cursor before
				// column 1 is read.
				ResultSet count = connection.createStatement().executeQuery("SELECT COUNT(*) FROM " + tables[i]);
				count.next();
				assertEquals(tables[i], rows[i], count.getInt(1));
			}
		}
		second.close();
	}

	@Test
	public void restoreBringsBackTheRowsOfPlainAndZippedBackups() throws Exception
	{
		BissapProjectService projects = factory.getBissapProjectService();
		BissapProject project = new BissapProject();
		project.setName("backup");
		project.setApplicationDocument(new ApplicationDocument());
		InventionTitle title = new InventionTitle();
		title.setTitle("Saved title");
		project.getApplicationDocument().setInventionTitle(title);
		// The project is stored before either backup is written, so both files contain it.
		projects.addProject(project);

		File dir = Activator.getDefault().getStateLocation().toFile();
		String plain = new File(dir, "backup.sql").getPath();
		String zipped = new File(dir, "backup.zip").getPath();
		factory.backup(plain, false);
		factory.backup(zipped, true);

		// Each pass starts from the same state: delete the project, confirm its document is gone,
		// restore one file, and find the title again under the same project id. Because the first
		// restore brings the project back, the second pass can delete it again.
		for (String backup : Arrays.asList(plain, zipped))
		{
			projects.delete(project.getId());
			assertNull(factory.getApplicationDocumentService().findByProjectId(project.getId()));
			factory.restore(backup);
			assertEquals("Saved title", factory.getApplicationDocumentService().findByProjectId(project.getId())
					.getInventionTitle().getTitle());
		}
		// The country dictionary still answers after two restores.
		assertEquals("European Patent Office", factory.getCountryService().findByCode("EP").getName());
		// Removes the project that the last restore brought back.
		projects.delete(project.getId());
	}

	@Test
	public void keyDictionaries()
	{
		FeatureKeyService features = factory.getFeatureKeyService();
		// The boolean selects one of two key sets, and both ignore case: with false, "5'utr"
		// returns the stored "5'UTR"; with true, "site" returns "SITE". A key that exists in only
		// one set gives null when looked up in the other.
		assertEquals("5'UTR", features.findByKey("5'utr", false).getKey());
		assertEquals("3'UTR", features.findByKey("3'UTR", false).getKey());
		assertEquals("mRNA", features.findByKey("MRNA", false).getKey());
		assertEquals("SITE", features.findByKey("site", true).getKey());
		assertEquals("source", features.findByKey("SOURCE", true).getKey());
		assertNull(features.findByKey("5'UTR", true));
		assertNull(features.findByKey("SITE", false));

		QualifierKeyService qualifiers = factory.getQualifierKeyService();
		// Qualifier keys also match regardless of case.
		QualifierKeyItem organism = qualifiers.findByKey("Organism");
		assertEquals("organism", organism.getKey());
		assertEquals("organism", qualifiers.findById(organism.getId()).getKey());
		assertTrue(qualifiers.findAll().size() > 90);
		// Source has the same two mandatory qualifiers, in the same order, in both key sets, while
		// modified_base lists mod_base only in the false set.
		assertEquals(Arrays.asList("mol_type", "organism"), keys(qualifiers.findMandatoryQualifierKeysByFeatureKey("source", false)));
		assertEquals(Arrays.asList("mol_type", "organism"), keys(qualifiers.findMandatoryQualifierKeysByFeatureKey("source", true)));
		assertEquals(Arrays.asList("mod_base"), keys(qualifiers.findByFeatureKey("modified_base", false)));
		assertTrue(qualifiers.findByFeatureKey("modified_base", true).isEmpty());
		Long source = factory.getFeatureKeyService().findByKey("source", false).getId();
		assertEquals(2, qualifiers.findByFeatureID(source).size());

		// The 47 allowed values match the QUALIFIER_VALUE row count checked in the first test,
		// running from "ac4c" to "OTHER".
		String[] values = qualifiers.getModBaseAllowedValuesAsArray("mod_base");
		assertEquals(47, values.length);
		assertEquals("ac4c", values[0]);
		assertEquals("OTHER", values[values.length - 1]);
	}

	/**
	 * Keeps the items' order, so the comparisons above check order as well as content.
	 */
	private static List<String> keys(List<QualifierKeyItem> items)
	{
		String[] keys = new String[items.size()];
		for (int i = 0; i < keys.length; i++)
			keys[i] = items.get(i).getKey();
		return Arrays.asList(keys);
	}

	@Test
	public void countryLanguageAndNameClassDictionaries()
	{
		assertEquals("EP", factory.getCountryService().findByCode("EP").getCode());
		assertNotNull(factory.getCountryService().findByCode("WO"));
		// An unknown code gives null rather than an exception.
		assertNull(factory.getCountryService().findByCode("ZZ"));
		assertEquals("English", factory.getLanguageService().findByCode("en").getName());

		// The name class is looked up by its text, and the test expects getName of the result to
		// be "14".
		DictionaryItem scientific = factory.getNameClassService().findByCode("scientific name");
		assertEquals("14", scientific.getName());
	}
}
