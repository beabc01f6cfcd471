package org.briravio.bissap.model.sequence;

/**
 * A qualifier of a feature, such as /note="text". The value is kept as written, with its quotes.
 * A qualifier with an empty name is free text, written as its value alone.
 */
public class Qualifier
{

	private Long id;
	private Long featureId;
	private String name;
	private String value;
	private Long lineNumber;

	/**
	 * Parses one qualifier line of a feature (tag 223). "/note="a b"" gives name note and value
	 * "\"a b\"", "/pseudo" gives name pseudo and no value, and text without a leading slash gives
	 * an empty name with the text as value. Blanks around the name and value are dropped.
	 */
	public static Qualifier getInstance(String line, boolean proteins)
	{
		Qualifier qualifier = new Qualifier();
		String text = line == null ? "" : line.trim();
		if (text.startsWith("/"))
		{
			int eq = text.indexOf('=');
			if (eq < 0)
			{
				qualifier.setName(text.substring(1).trim());
			}
			else
			{
				qualifier.setName(text.substring(1, eq).trim());
				qualifier.setValue(text.substring(eq + 1).trim());
			}
		}
		else
		{
			qualifier.setName("");
			qualifier.setValue(text);
		}
		return qualifier;
	}

	/**
	 * The value without one pair of surrounding double quotes.
	 */
	public String getStrippedValue()
	{
		if (value != null && value.length() > 1 && value.startsWith("\"") && value.endsWith("\""))
			return value.substring(1, value.length() - 1);
		return value;
	}

	/**
	 * The qualifier as a feature table line: /name=value, /name without a value, or the value
	 * alone for an empty name.
	 */
	@Override
	public String toString()
	{
		if (name == null || name.length() == 0)
			return value == null ? "" : value;
		String line = name.startsWith("/") ? name : "/" + name;
		return value == null ? line : line + "=" + value;
	}

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public Long getFeatureId()
	{
		return featureId;
	}

	public void setFeatureId(Long featureId)
	{
		this.featureId = featureId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public Long getLineNumber()
	{
		return lineNumber;
	}

	public void setLineNumber(Long lineNumber)
	{
		this.lineNumber = lineNumber;
	}
}
