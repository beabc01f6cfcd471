package org.briravio.bissap.model.sequence;

/**
 * The location of a feature in INSDC notation, for example "1..120" or "join(1..10,20..30)".
 */
public class FeatureLocation
{

	private String location;

	public FeatureLocation()
	{
	}

	public FeatureLocation(String location)
	{
		this.location = location;
	}

	public String getLocation()
	{
		return location;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	@Override
	public String toString()
	{
		return location;
	}
}
