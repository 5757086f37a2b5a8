/*
 * A dialog of the UI, as its parent sees it when it is dismissed (the campaign UI's
 * dialogDismissed): the UiListener that showed it hears which option closed it.
 */
package com.fs.starfarer.ui;

public interface DialogListener {

	/** What shows dialogs and learns how each one ended. */
	public static interface UiListener {
		void dialogDismissed(DialogListener dialog, int option);
	}
}
