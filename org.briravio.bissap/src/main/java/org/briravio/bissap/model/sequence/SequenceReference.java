/*
 * Holds one literature or patent reference of a sequence: title, journal fields, four remark
 * fields, position, authors and cross-references. appendToRemark routes the text of ST.25 remark
 * tags to the matching field and joins repeated text through append. Authors and cross-references
 * grow through addAuthor and addXref, and their sequenceReferenceId is not set here.
 */
package org.briravio.bissap.model.sequence;

import java.util.ArrayList;
import java.util.List;

public class SequenceReference
{

	private Long id;
	private Long sequenceId;
	private String title;
	private String journalJournal;
	private String journalVolume;
	private String journalIssue;
	private String journalPages;
	/**
	 * The journal date is plain text, so no date format is checked.
	 */
	private String journalDate;
	private String remarkDBEntryDate;
	private String remarkDocNumber;
	private String remarkFillingDate;
	private String remarkPublicDate;
	private String position;
	/**
	 * Both child lists start empty so that addAuthor and addXref work at once; setting either list
	 * to null makes those adds throw NullPointerException.
	 */
	private List<SequenceReferenceAuthor> authors = new ArrayList<SequenceReferenceAuthor>();
	private List<SequenceReferenceXREF> xrefs = new ArrayList<SequenceReferenceXREF>();

	public void addAuthor(SequenceReferenceAuthor author)
	{
		authors.add(author);
	}

	public void addXref(SequenceReferenceXREF xref)
	{
		xrefs.add(xref);
	}

	/**
	 * Adds the text of an ST.25 remark tag to its field: 309 database entry date, 310 document
	 * number, 311 filing date, 312 publication date. Blank text and other tags change nothing; a
	 * second text for the same field follows the first after a space.
	 */
	public void appendToRemark(String value, int tag)
	{
		// Blank text returns before the switch, so a remark field never gains an empty part or a
		// stray space.
		if (value == null || value.trim().length() == 0)
			return;
		// The trimmed text is what gets stored: " A1 " is kept as "A1".
		value = value.trim();
		switch (tag)
		{
			case 309:
				remarkDBEntryDate = append(remarkDBEntryDate, value);
				break;
			case 310:
				remarkDocNumber = append(remarkDocNumber, value);
				break;
			case 311:
				remarkFillingDate = append(remarkFillingDate, value);
				break;
			case 312:
				remarkPublicDate = append(remarkPublicDate, value);
				break;
			// A tag such as 308 falls through to here, and its text is dropped without any error.
			default:
				break;
		}
	}

	private static String append(String field, String value)
	{
		// A null field takes the value as it is; otherwise one space joins the two, so "A" then
		// "B" gives "A B".
		return field == null ? value : field + " " + value;
	}

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public Long getSequenceId()
	{
		return sequenceId;
	}

	public void setSequenceId(Long sequenceId)
	{
		this.sequenceId = sequenceId;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getJournalJournal()
	{
		return journalJournal;
	}

	public void setJournalJournal(String journalJournal)
	{
		this.journalJournal = journalJournal;
	}

	public String getJournalVolume()
	{
		return journalVolume;
	}

	public void setJournalVolume(String journalVolume)
	{
		this.journalVolume = journalVolume;
	}

	public String getJournalIssue()
	{
		return journalIssue;
	}

	public void setJournalIssue(String journalIssue)
	{
		this.journalIssue = journalIssue;
	}

	public String getJournalPages()
	{
		return journalPages;
	}

	public void setJournalPages(String journalPages)
	{
		this.journalPages = journalPages;
	}

	public String getJournalDate()
	{
		return journalDate;
	}

	public void setJournalDate(String journalDate)
	{
		this.journalDate = journalDate;
	}

	public String getRemarkDBEntryDate()
	{
		return remarkDBEntryDate;
	}

	/**
	 * The remark setters overwrite the whole field and drop any text gathered by appendToRemark.
	 */
	public void setRemarkDBEntryDate(String remarkDBEntryDate)
	{
		this.remarkDBEntryDate = remarkDBEntryDate;
	}

	public String getRemarkDocNumber()
	{
		return remarkDocNumber;
	}

	public void setRemarkDocNumber(String remarkDocNumber)
	{
		this.remarkDocNumber = remarkDocNumber;
	}

	public String getRemarkFillingDate()
	{
		return remarkFillingDate;
	}

	public void setRemarkFillingDate(String remarkFillingDate)
	{
		this.remarkFillingDate = remarkFillingDate;
	}

	public String getRemarkPublicDate()
	{
		return remarkPublicDate;
	}

	public void setRemarkPublicDate(String remarkPublicDate)
	{
		this.remarkPublicDate = remarkPublicDate;
	}

	public String getPosition()
	{
		return position;
	}

	public void setPosition(String position)
	{
		this.position = position;
	}

	public List<SequenceReferenceAuthor> getAuthors()
	{
		return authors;
	}

	public void setAuthors(List<SequenceReferenceAuthor> authors)
	{
		this.authors = authors;
	}

	public List<SequenceReferenceXREF> getXrefs()
	{
		return xrefs;
	}

	public void setXrefs(List<SequenceReferenceXREF> xrefs)
	{
		this.xrefs = xrefs;
	}
}
