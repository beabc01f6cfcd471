/*
 * Collects report entries per project in one shared instance: append adds to a list created on
 * first use for a project id, and getEntries hands back a snapshot.
 */
package org.briravio.bissap.verifier.reportProvider.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.briravio.bissap.verifier.reportProvider.reportEntries.AbstractBaseReportEntry;

/**
 * Keeps the report entries of each project, in the order they were appended.
 */
public class ReportProviderImpl
{

	private static final ReportProviderImpl INSTANCE = new ReportProviderImpl();

	/**
	 * Keyed by project id through equals and hashCode; HashMap also accepts a null id as a key.
	 */
	private final Map<Object, List<AbstractBaseReportEntry>> entries = new HashMap<Object, List<AbstractBaseReportEntry>>();

	private ReportProviderImpl()
	{
	}

	public static ReportProviderImpl getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Both methods lock the instance, so a list is never copied while it grows.
	 */
	public synchronized void append(Object projectId, AbstractBaseReportEntry entry)
	{
		List<AbstractBaseReportEntry> projectEntries = entries.get(projectId);
		if (projectEntries == null)
		{
			projectEntries = new ArrayList<AbstractBaseReportEntry>();
			entries.put(projectId, projectEntries);
		}
		projectEntries.add(entry);
	}

	public synchronized List<AbstractBaseReportEntry> getEntries(Object projectId)
	{
		List<AbstractBaseReportEntry> projectEntries = entries.get(projectId);
		// A copy, so the caller may change or iterate it while appends go on; an unknown project
		// gives a new empty list.
		return projectEntries == null ? new ArrayList<AbstractBaseReportEntry>()
				: new ArrayList<AbstractBaseReportEntry>(projectEntries);
	}

}
