/*
 * One feature key of a dictionary, with its database id and the key text.
 */
package org.briravio.bissap.model.dictionary;

public class FeatureKeyItem
{

	private Long id;
	private String key;

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}
}
