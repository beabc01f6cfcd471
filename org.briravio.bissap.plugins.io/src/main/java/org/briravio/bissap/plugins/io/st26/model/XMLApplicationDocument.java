/*
 * Copies an ApplicationDocument into fields that XStream maps to ST.26 elements, converting values
 * along the way. Applicants become plain name strings, references and claims become their XML
 * counterparts, empty strings become null, and a missing sequence count becomes 0. The copy is
 * taken once in the constructor, so later changes to the source document are not seen.
 */
package org.briravio.bissap.plugins.io.st26.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.briravio.bissap.model.application.Applicant;
import org.briravio.bissap.model.application.ApplicationDocument;
import org.briravio.bissap.model.application.ApplicationReference;
import org.briravio.bissap.model.application.DocumentId;
import org.briravio.bissap.model.application.PriorityClaim;
import org.briravio.bissap.plugins.io.st26.utils.PropertyUtils;

/**
 * The document data of an ST.26 listing, written by XStream as the root element. Null values and
 * empty lists are left out; the number of sequences is always written, so the root never closes
 * itself.
 */
@XStreamAlias("sequence-list-st26")
public class XMLApplicationDocument
{

	/**
	 * Implicit list: each name becomes its own applicant-name element directly under the root,
	 * with no wrapping element.
	 */
	@XStreamImplicit(itemFieldName = "applicant-name")
	private List<String> applicants = new ArrayList<String>();

	@XStreamAlias("invention-title")
	private String title;

	@XStreamAlias("file-reference-id")
	private String fileReference;

	@XStreamImplicit(itemFieldName = "application-reference")
	private List<XMLApplicationReference> applicationReferences = new ArrayList<XMLApplicationReference>();

	@XStreamImplicit(itemFieldName = "priority-claim")
	private List<XMLPriorityClaim> priorityClaims = new ArrayList<XMLPriorityClaim>();

	@XStreamAlias("number-of-sequences")
	private Long numberOfSequences;

	@XStreamAlias("software-name")
	private String software;

	public XMLApplicationDocument(ApplicationDocument document)
	{
		if (document.getApplicants() != null)
		{
			for (Applicant applicant : document.getApplicants())
			{
				// markup tags are stripped from the decorated name, as in the ST.25 listing
				if (applicant.getDecoratedName() != null)
				{
					// The non-greedy pattern removes each markup tag separately, so "<i>A</i> B"
					// gives "A B". Applicants without a decorated name are left out.
					applicants.add(applicant.getDecoratedName().replaceAll("\\<.*?\\>", ""));
				}
			}
		}
		// Null when there is no title object or its text is empty.
		title = document.getInventionTitle() == null ? null : PropertyUtils.getNullIfEmpty(document.getInventionTitle().getTitle());
		fileReference = PropertyUtils.getNullIfEmpty(document.getFileReferenceId());
		if (document.getApplicationReferences() != null)
		{
			for (ApplicationReference reference : document.getApplicationReferences())
			{
				applicationReferences.add(new XMLApplicationReference(reference.getDocumentId()));
			}
		}
		if (document.getPriorityClaims() != null)
		{
			for (PriorityClaim claim : document.getPriorityClaims())
			{
				priorityClaims.add(new XMLPriorityClaim(claim));
			}
		}
		// A missing count is written as 0.
		numberOfSequences = document.getNumberOfSequences() == null ? Long.valueOf(0) : document.getNumberOfSequences();
		software = PropertyUtils.getNullIfEmpty(document.getFillingSoftware());
	}

	/**
	 * An application reference: country, number and date (yyyy-MM-dd).
	 */
	public static class XMLApplicationReference
	{

		/**
		 * These fields have no alias, so their elements take the field names: country, doc_number
		 * and date.
		 */
		private String country;
		private String doc_number;
		private String date;

		public XMLApplicationReference(DocumentId id)
		{
			country = PropertyUtils.getNullIfEmpty(id.getCountry());
			doc_number = PropertyUtils.getNullIfEmpty(id.getDocNumber());
			// The date is formatted once here, so the element holds plain text.
			date = id.getDate() == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(id.getDate());
		}

	}

}
