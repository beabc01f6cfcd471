/*
 * Exercises the application document service through the services ServiceFactory.getInstance()
 * hands out. The static project helper builds an unsaved project whose name and invention title
 * are the same text, and SequenceServiceTest reuses it. The first test stores such a project
 * through the project service, with applicants, a reference and priority claims on its document.
 * It then reads the document back by its own id and by the project id, updates it, and deletes the
 * project and its applicants. The second test checks which exceptions and messages add and update
 * raise when the project id or the title is missing.
 */
package org.briravio.bisssap.plugins.ibatis.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Date;

import org.briravio.bissap.model.application.Applicant;
import org.briravio.bissap.model.application.ApplicationDocument;
import org.briravio.bissap.model.application.ApplicationReference;
import org.briravio.bissap.model.application.InventionTitle;
import org.briravio.bissap.model.application.PriorityClaim;
import org.briravio.bissap.model.application.PriorityClaimKind;
import org.briravio.bissap.model.project.BissapProject;
import org.briravio.bissap.testing.EquinoxRunner;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A project with its application document, stored, found, updated and deleted.
 */
@RunWith(EquinoxRunner.class)
public class ApplicationDocumentServiceTest
{
	private final ServiceFactory factory = ServiceFactory.getInstance();

	private final ApplicationDocumentService documents = factory.getApplicationDocumentService();

	/**
	 * The document gets neither an id nor a project id here, and the refusal test depends on that
	 * missing project id.
	 */
	static BissapProject project(String title)
	{
		BissapProject project = new BissapProject();
		project.setName(title);
		ApplicationDocument document = new ApplicationDocument();
		InventionTitle inventionTitle = new InventionTitle();
		inventionTitle.setTitle(title);
		document.setInventionTitle(inventionTitle);
		project.setApplicationDocument(document);
		return project;
	}

	@Test
	public void projectWithItsDocumentIsStoredFoundUpdatedAndDeleted()
	{
		BissapProject project = project("Novel peptides");
		ApplicationDocument document = project.getApplicationDocument();
		document.setFileReferenceId("REF-1");
		for (String name : new String[] {"ACME Corp.", "Doe, John"})
		{
			Applicant applicant = new Applicant();
			applicant.setName(name);
			document.getApplicants().add(applicant);
		}
		ApplicationReference reference = new ApplicationReference();
		reference.getDocumentId().setCountry("EP");
		reference.getDocumentId().setDocNumber("12345678");
		reference.getDocumentId().setDate(new Date());
		document.getApplicationReferences().add(reference);
		for (String number : new String[] {"US 61/000,001", "PCT/EP2010/000001"})
		{
			PriorityClaim claim = new PriorityClaim();
			claim.setDoc_number(number);
			// A number starting with "US" gets the US country and the NATIONAL kind, and any other
			// gets EP and INTERNATIONAL, so the PCT number is read back below as EP and
			// INTERNATIONAL.
			claim.setCountry(factory.getCountryService().findByCode(number.startsWith("US") ? "US" : "EP"));
			claim.setClaimKind(number.startsWith("US") ? PriorityClaimKind.NATIONAL : PriorityClaimKind.INTERNATIONAL);
			claim.setDate(new Date());
			document.getPriorityClaims().add(claim);
		}

		// Adding the project stores its document too and fills in the document's id and its
		// project link, which every look-up below relies on.
		factory.getBissapProjectService().addProject(project);

		ApplicationDocument found = documents.findById(document.getId());
		assertEquals(project.getId(), found.getBissapProjectId());
		assertEquals("Novel peptides", found.getInventionTitle().getTitle());
		assertEquals("REF-1", found.getFileReferenceId());
		// The number of sequences was never set, yet it reads back as 0 rather than null.
		assertEquals(Long.valueOf(0), found.getNumberOfSequences());
		// Applicants come back in the order they were added, so the second one is at index 1.
		assertEquals(2, found.getApplicants().size());
		assertEquals("Doe, John", found.getApplicants().get(1).getName());
		assertEquals("EP", found.getApplicationReferences().get(0).getDocumentId().getCountry());
		assertEquals("12345678", found.getApplicationReferences().get(0).getDocumentId().getDocNumber());
		assertEquals(2, found.getPriorityClaims().size());
		PriorityClaim claim = found.getPriorityClaims().get(1);
		assertEquals("EP", claim.getCountry().getCode());
		assertEquals(PriorityClaimKind.INTERNATIONAL, claim.getClaimKind());
		assertEquals("PCT/EP2010/000001", claim.getDoc_number());
		assertEquals(document.getId(), documents.findByProjectId(project.getId()).getId());

		found.getInventionTitle().setTitle("Improved peptides");
		found.setFileReferenceId("REF-2");
		documents.updateApplicationDocument(found);
		found = documents.findByProjectId(project.getId());
		assertEquals("Improved peptides", found.getInventionTitle().getTitle());
		assertEquals("REF-2", found.getFileReferenceId());

		// The null look-ups below show that deleting the project removes its document; the
		// applicants are deleted one by one through their own service, using the ids the store
		// gave the in-memory objects.
		factory.getBissapProjectService().delete(project.getId());
		for (Applicant applicant : document.getApplicants())
			factory.getApplicantService().delete(applicant.getId());
		assertNull(documents.findById(document.getId()));
		assertNull(documents.findByProjectId(project.getId()));
	}

	@Test
	public void documentWithoutProjectIdOrTitleIsRefused()
	{
		// The helper's document has a title but no project id, so the first add is refused with a
		// NullPointerException about the project id.
		ApplicationDocument document = project("x").getApplicationDocument();
		try
		{
			documents.addApplicationDocument(document);
			fail();
		}
		catch (NullPointerException e)
		{
			assertEquals("Project ID is not set.", e.getMessage());
		}
		// With a project id set and the title removed, add throws a NullPointerException but
		// update throws an IllegalArgumentException, both with the same message.
		document.setBissapProjectId(Long.valueOf(1));
		document.setInventionTitle(null);
		try
		{
			documents.addApplicationDocument(document);
			fail();
		}
		catch (NullPointerException e)
		{
			assertEquals("No title!!!", e.getMessage());
		}
		try
		{
			documents.updateApplicationDocument(document);
			fail();
		}
		catch (IllegalArgumentException e)
		{
			assertEquals("No title!!!", e.getMessage());
		}
	}
}
