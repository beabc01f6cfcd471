/*
 * Rewrites a feature whose key matches one of a fixed set of obsolete ST25 keys into a current
 * key, matching case-insensitively, and reports each rewrite as a warning for the given project.
 * Every recognised key is kept as the feature's original key, and most branches also add or rename
 * a qualifier that records the old meaning. A key matched by no branch leaves the feature
 * unchanged and produces no warning.
 */
package org.briravio.bissap.plugins.io.common;

import org.briravio.bissap.model.sequence.Feature;
import org.briravio.bissap.model.sequence.Qualifier;
import org.briravio.bissap.model.sequence.Sequence;
import org.briravio.bissap.plugins.io.reportEntries.features.ObsoleteFeatureUsedWarning;
import org.briravio.bissap.utils.StringUtils;
import org.briravio.bissap.verifier.reportProvider.impl.ReportProviderImpl;

/**
 * Handles the differences between the obsolete ST25 features and the new ones.
 * Old features are stored like original keys of new ones.
 */
public class ObsoleteFeatureHandler {
	/**
	 * Only the static handle method is used; the private constructor blocks instantiation.
	 */
	private ObsoleteFeatureHandler() {} 
	
	/**
	 * Mutates the feature in place and appends to the shared ReportProviderImpl instance under
	 * projectId; each warning carries the feature's line number, the sequence number and the old
	 * and new keys.
	 */
	public static void handle(Object projectId, Sequence sequence, Feature feature) {
		String key = feature.getKey();
		 
		if("mutation".equalsIgnoreCase(key)) {
			
			// The original key keeps the spelling as read, so MUTATION is stored as MUTATION while
			// the key becomes variation.
			feature.setOriginalKey(key);
			feature.setKey("variation");
			// The warning is built after both keys are set, so it reads the old and new keys back
			// from the feature.
			ReportProviderImpl.getInstance().append(
					projectId,
					new ObsoleteFeatureUsedWarning(null, projectId, feature
							.getLineNumber(), sequence.getSequenceNumber(),
							feature.getOriginalKey(), feature.getKey()));
			
		} else if("satellite".equalsIgnoreCase(key)) {
			
			feature.setOriginalKey(key);
			feature.setKey("repeat_region");
			// An existing satellite qualifier is left as it is; otherwise the note qualifier is
			// renamed to satellite, and only when there is no note is a new satellite qualifier
			// with no value added.
			if(!feature.hasQualifier("satellite")) {
				Qualifier noteQualifier = feature.getNoteQualifier();
				if(noteQualifier != null) {
					noteQualifier.setName("satellite");
				} else {
					Qualifier satellite = new Qualifier();
					satellite.setName("satellite");
					feature.addQualifier(satellite);
				}
			}
			ReportProviderImpl.getInstance().append(
					projectId,
					new ObsoleteFeatureUsedWarning(null, projectId, feature
							.getLineNumber(), sequence.getSequenceNumber(),
							feature.getOriginalKey(), feature.getKey()));

		} else if("scRNA".equalsIgnoreCase(key)) {
			
			feature.setOriginalKey(key);
			feature.setKey("ncRNA");
			
			// The RNA class goes into an ncRNA_class qualifier whose value is scRNA passed through
			// wrapStringAround with a double quote.
			Qualifier q = new Qualifier();
			q.setName("ncRNA_class");
			q.setValue(StringUtils.wrapStringAround("scRNA", "\""));
			feature.addQualifier(q);
			ReportProviderImpl.getInstance().append(
					projectId,
					new ObsoleteFeatureUsedWarning(null, projectId, feature
							.getLineNumber(), sequence.getSequenceNumber(),
							feature.getOriginalKey(), feature.getKey()));

			
		} else if("snRNA".equalsIgnoreCase(key)) {
			
			// Handled like scRNA, with snRNA as the class value.
			feature.setOriginalKey(key);
			feature.setKey("ncRNA");

			Qualifier q = new Qualifier();
			q.setName("ncRNA_class");
			q.setValue(StringUtils.wrapStringAround("snRNA", "\""));
			feature.addQualifier(q);

			ReportProviderImpl.getInstance().append(
					projectId,
					new ObsoleteFeatureUsedWarning(null, projectId, feature
							.getLineNumber(), sequence.getSequenceNumber(),
							feature.getOriginalKey(), feature.getKey()));

			
		} else if("3'clip".equalsIgnoreCase(key)) {
			
			// The clip and allele keys all become misc_feature, each with a note qualifier naming
			// the obsolete feature; the original key comes from the local copy read on entry, so
			// setting the key first loses nothing.
			feature.setKey("misc_feature");
			feature.setOriginalKey(key);
			
			Qualifier q = new Qualifier();
			q.setName("note");
			q.setValue(StringUtils.wrapStringAround("originally filed as 3\'clip feature", "\""));
			feature.addQualifier(q);
			
			ReportProviderImpl.getInstance().append(
					projectId,
					new ObsoleteFeatureUsedWarning(null, projectId, feature
							.getLineNumber(), sequence.getSequenceNumber(),
							feature.getOriginalKey(), feature.getKey()));
			
		} else if("5'clip".equalsIgnoreCase(key)) {
			
			feature.setKey("misc_feature");
			feature.setOriginalKey(key);

			Qualifier q = new Qualifier();
			q.setName("note");
			q.setValue(StringUtils.wrapStringAround("originally filed as 5\'clip feature", "\""));
			feature.addQualifier(q);

			ReportProviderImpl.getInstance().append(
					projectId,
					new ObsoleteFeatureUsedWarning(null, projectId, feature
							.getLineNumber(), sequence.getSequenceNumber(),
							feature.getOriginalKey(), feature.getKey()));

		} else if("allele".equalsIgnoreCase(key)) {
			
			feature.setKey("misc_feature");
			feature.setOriginalKey(key);

			Qualifier q = new Qualifier();
			q.setName("note");
			q.setValue(StringUtils.wrapStringAround("originally filed as allele feature", "\""));
			feature.addQualifier(q);

			ReportProviderImpl.getInstance().append(
					projectId,
					new ObsoleteFeatureUsedWarning(null, projectId, feature
							.getLineNumber(), sequence.getSequenceNumber(),
							feature.getOriginalKey(), feature.getKey()));

		} else if("repeat_unit".equalsIgnoreCase(key)) {
			
			// repeat_unit only changes key; no qualifier is added.
			feature.setKey("repeat_region");
			feature.setOriginalKey(key);

			ReportProviderImpl.getInstance().append(
					projectId,
					new ObsoleteFeatureUsedWarning(null, projectId, feature
							.getLineNumber(), sequence.getSequenceNumber(),
							feature.getOriginalKey(), feature.getKey()));


		} else if("THIOLEST".equalsIgnoreCase(key)) {
			
			// The original key is set to the fixed upper-case spelling rather than the key as
			// read, so thiolest input is recorded as THIOLEST.
			feature.setKey("SITE");
			feature.setOriginalKey("THIOLEST");

			Qualifier q = new Qualifier();
			q.setName("");
			q.setValue(StringUtils.wrapStringAround("thiolester bond", "\""));
			feature.addQualifier(q);

			ReportProviderImpl.getInstance().append(
					projectId,
					new ObsoleteFeatureUsedWarning(null, projectId, feature
							.getLineNumber(), sequence.getSequenceNumber(),
							feature.getOriginalKey(), feature.getKey()));


		} else if("THIOETH".equalsIgnoreCase(key)) {
			
			// Same as THIOLEST, with thioether bond as the qualifier text.
			feature.setKey("SITE");
			feature.setOriginalKey("THIOETH");

			Qualifier q = new Qualifier();
			q.setName("");
			q.setValue(StringUtils.wrapStringAround("thioether bond", "\""));
			feature.addQualifier(q);

			ReportProviderImpl.getInstance().append(
					projectId,
					new ObsoleteFeatureUsedWarning(null, projectId, feature
							.getLineNumber(), sequence.getSequenceNumber(),
							feature.getOriginalKey(), feature.getKey()));


		}

	}

}
