/*
 * One entry of a lookup list: database id, short code and readable name; PriorityClaim uses it for
 * the claimed country.
 */
package org.briravio.bissap.model.dictionary;

public class DictionaryItem
{

	private Long id;
	private String code;
	private String name;

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
