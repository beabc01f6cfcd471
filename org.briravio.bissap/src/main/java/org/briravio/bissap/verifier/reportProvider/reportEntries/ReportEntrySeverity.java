/*
 * Severity of a report entry; compareTo follows the declaration order INFO, WARNING, ERROR.
 */
package org.briravio.bissap.verifier.reportProvider.reportEntries;

public enum ReportEntrySeverity
{
	INFO, WARNING, ERROR
}
