/*
 * Tests the taxonomy service's organism look-ups and the user-defined names it saves. Look-ups
 * come from names.txt in the plugin state location and are reread on reload; with that file
 * deleted, the shipped names still answer. Saved user names are checked through a fresh
 * TaxonomyDAOImpl, which reads the files from disk. After each test the shipped names.txt is
 * copied back and reloaded, so a file one test deleted or rewrote does not reach the next.
 */
package org.briravio.bisssap.plugins.ibatis.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.briravio.bissap.model.sequence.TaxonomyName;
import org.briravio.bissap.testing.EquinoxRunner;
import org.briravio.bisssap.plugins.ibatis.Activator;
import org.briravio.bisssap.plugins.ibatis.dao.impl.TaxonomyDAOImpl;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Organism look-ups on names.txt and the user-defined names of user_names.txt.
 */
@RunWith(EquinoxRunner.class)
public class TaxonomyServiceTest
{
	private final TaxonomyService service = ServiceFactory.getInstance().getTaxonomyService();

	private final File state = Activator.getDefault().getStateLocation().toFile();

	/** Puts the shipped names back in the state location (which also keeps the update job quiet). */
	@After
	public void shippedNames() throws Exception
	{
		// Copies the bundle entry over whatever the test left in the state location.
		FileUtils.copyURLToFile(Activator.getDefault().getBundle().getEntry("meta/names.txt"),
				new File(state, "names.txt"));
		service.reload();
	}

	/** A new DAO reads the files as the next start does. */
	private static TaxonomyDAOImpl restarted()
	{
		// The new DAO ignores the service's in-memory state, so it sees only what was written to
		// disk.
		TaxonomyDAOImpl dao = new TaxonomyDAOImpl();
		dao.initialize();
		return dao;
	}

	@Test
	public void shippedNamesAnswerLookups()
	{
		new File(state, "names.txt").delete();
		service.reload();

		assertTrue(service.exists("human"));
		assertFalse(service.exists("Nonexistus organismus"));
		assertTrue(service.isScientificName("Homo sapiens"));
		assertFalse(service.isScientificName("human"));
		TaxonomyName cress = service.getTaxonomyName("thale cress");
		assertEquals("Arabidopsis thaliana", cress.getScientificName());
		assertEquals(Integer.valueOf(4), service.getTaxonomyName("Mycoplasma genitalium").getTranslTable());
		List<String> display = Arrays.asList(service.getForDisplay());
		assertTrue(display.contains("Homo sapiens"));
		assertFalse(display.contains("Escherichia/Shigella coli"));
	}

	@Test
	public void userNamesSurviveARestartUntilDeleted() throws Exception
	{
		File shipped = new File(state, "names.txt");
		// Kept so the test can show that delete leaves names.txt byte for byte unchanged.
		String shippedText = FileUtils.readFileToString(shipped, "UTF-8");

		service.save("Examplia testensis", 11);
		assertTrue(Arrays.asList(service.getForDisplay()).contains("Examplia testensis"));
		TaxonomyName saved = restarted().getTaxonomyName("Examplia testensis");
		assertEquals("Examplia testensis 11", saved.getScientificName() + " " + saved.getTranslTable());

		// The old entry is replaced: after a restart its name is gone and the new name carries
		// table 2.
		service.update("Examplia testensis", new TaxonomyName("Examplia renamed", 2));
		TaxonomyDAOImpl dao = restarted();
		assertFalse(dao.exists("Examplia testensis"));
		assertEquals(Integer.valueOf(2), dao.getTaxonomyName("Examplia renamed").getTranslTable());

		// a shipped name given to delete stays: delete only touches the user's names
		service.delete("Examplia renamed", "human");
		dao = restarted();
		assertFalse(dao.exists("Examplia renamed"));
		assertFalse(Arrays.asList(service.getUserNames()).contains("Examplia renamed"));
		assertTrue(dao.exists("human"));
		assertTrue(service.exists("human"));
		assertEquals(shippedText, FileUtils.readFileToString(shipped, "UTF-8"));
	}

	@Test
	public void reloadPicksUpAChangedNamesFile() throws Exception
	{
		// Each line is pipe-separated with the scientific name last, so "nova" resolves to
		// "Examplia nova". Reloading replaces the shipped names, so "human" is no longer known.
		FileUtils.writeStringToFile(new File(state, "names.txt"),
				"Examplia nova|14|5|Examplia nova\nnova|4|5|Examplia nova\n", "UTF-8");
		service.reload();

		assertTrue(service.isScientificName("Examplia nova"));
		assertEquals("Examplia nova", service.getTaxonomyName("nova").getScientificName());
		assertFalse(service.exists("human"));
		assertTrue(Arrays.asList(service.getForDisplay()).contains("Examplia nova"));
	}
}
