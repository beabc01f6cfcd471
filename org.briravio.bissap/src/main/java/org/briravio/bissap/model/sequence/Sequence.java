package org.briravio.bissap.model.sequence;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A sequence of a listing with its residues, feature table and references. A generated sequence is
 * the translation of a CDS feature of another sequence.
 */
public class Sequence
{

	private Boolean generated = Boolean.FALSE;
	private Long id;
	private Long applicationDocumentId;
	private Long sequenceNumber;
	private Long length;
	private String sequence;
	private String originalSequence;
	private String moleculeType;
	private String organism;
	private String description;
	private Date modifyDate;
	private Long lineNumber;
	private Long field400;
	private List<Feature> featureTable = new ArrayList<Feature>();
	private List<SequenceReference> references = new ArrayList<SequenceReference>();

	/**
	 * The stand-in for a sequence that could not be read: no residues ("000"), no molecule type.
	 */
	public static Sequence getEmptySequence()
	{
		Sequence sequence = new Sequence();
		sequence.setSequence("000");
		return sequence;
	}

	/**
	 * The CDS features of the feature table, in its order.
	 */
	public List<Feature> getCDSFeatures()
	{
		List<Feature> result = new ArrayList<Feature>();
		for (Feature f : featureTable)
		{
			if ("CDS".equalsIgnoreCase(f.getKey()))
				result.add(f);
		}
		return result;
	}

	public void addFeature(Feature feature)
	{
		featureTable.add(feature);
	}

	public void addReference(SequenceReference reference)
	{
		references.add(reference);
	}

	/**
	 * Never null: an unset flag reads as false.
	 */
	public Boolean getGenerated()
	{
		return Boolean.valueOf(Boolean.TRUE.equals(generated));
	}

	public void setGenerated(Boolean generated)
	{
		this.generated = generated;
	}

	/**
	 * The flag as a number, as the database column holds it: 1 is true, anything else false.
	 */
	public void setGenerated(Long generated)
	{
		this.generated = Boolean.valueOf(generated != null && generated.longValue() == 1L);
	}

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public Long getApplicationDocumentId()
	{
		return applicationDocumentId;
	}

	public void setApplicationDocumentId(Long applicationDocumentId)
	{
		this.applicationDocumentId = applicationDocumentId;
	}

	public Long getSequenceNumber()
	{
		return sequenceNumber;
	}

	public void setSequenceNumber(Long sequenceNumber)
	{
		this.sequenceNumber = sequenceNumber;
	}

	public Long getLength()
	{
		return length;
	}

	public void setLength(Long length)
	{
		this.length = length;
	}

	public String getSequence()
	{
		return sequence;
	}

	public void setSequence(String sequence)
	{
		this.sequence = sequence;
	}

	public void setOriginalSequence(String originalSequence)
	{
		this.originalSequence = originalSequence;
	}

	public String getMoleculeType()
	{
		return moleculeType;
	}

	public void setMoleculeType(String moleculeType)
	{
		this.moleculeType = moleculeType;
	}

	public String getOrganism()
	{
		return organism;
	}

	public void setOrganism(String organism)
	{
		this.organism = organism;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public Date getModifyDate()
	{
		return modifyDate;
	}

	public void setModifyDate(Date modifyDate)
	{
		this.modifyDate = modifyDate;
	}

	public Long getLineNumber()
	{
		return lineNumber;
	}

	public void setLineNumber(Long lineNumber)
	{
		this.lineNumber = lineNumber;
	}

	public void setField400(Long field400)
	{
		this.field400 = field400;
	}

	public List<Feature> getFeatureTable()
	{
		return featureTable;
	}

	public void setFeatureTable(List<Feature> featureTable)
	{
		this.featureTable = featureTable;
	}

	public List<SequenceReference> getReferences()
	{
		return references;
	}

	public void setReferences(List<SequenceReference> references)
	{
		this.references = references;
	}
}
