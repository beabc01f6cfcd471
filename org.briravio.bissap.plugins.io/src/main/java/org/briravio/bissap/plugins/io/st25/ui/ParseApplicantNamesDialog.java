/*
 * Shows one editable text field per applicant so the user can correct the names read from a
 * listing. setApplicants must be called before the dialog opens, because createDialogArea builds
 * the fields from that list. okPressed then writes each field's trimmed text back into the
 * applicant at the same index, changing the caller's objects in place.
 */
package org.briravio.bissap.plugins.io.st25.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.briravio.bissap.lang.resources.UIMessages;
import org.briravio.bissap.model.application.Applicant;

/**
 * Shows the applicant names parsed from a listing, one a field, so the user can correct them. OK
 * writes the names back into the applicants; Cancel leaves them as they are.
 */
public class ParseApplicantNamesDialog extends Dialog {

	/**
	 * Holds the caller's list itself, not a copy, so the edits applied on OK are seen by the
	 * caller.
	 */
	private List<Applicant> applicants = new ArrayList<Applicant>();
	/**
	 * Text fields in the same order as the applicants; the field at index i edits applicant i.
	 */
	private final List<Text> names = new ArrayList<Text>();

	public ParseApplicantNamesDialog(Shell parentShell) {
		super(parentShell);
	}

	public void setApplicants(List<Applicant> applicants) {
		this.applicants = applicants;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(UIMessages.APPLICANT_NAMES_TITLE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(1, false));
		new Label(area, SWT.NONE).setText(UIMessages.APPLICANT_NAMES_MESSAGE);
		for (Applicant applicant : applicants) {
			Text name = new Text(area, SWT.BORDER);
			// A null name is shown as an empty field.
			name.setText(applicant.getName() == null ? "" : applicant.getName());
			GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
			data.widthHint = 400;
			name.setLayoutData(data);
			names.add(name);
		}
		return area;
	}

	@Override
	protected void okPressed() {
		for (int i = 0; i < names.size(); i++) {
			applicants.get(i).setName(names.get(i).getText().trim());
		}
		super.okPressed();
	}
}
