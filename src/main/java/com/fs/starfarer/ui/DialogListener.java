/*
 * A dialog of the UI, as its parent sees it when it is dismissed (the campaign UI's
 * dialogDismissed). Filled by the UI issue.
 */
package com.fs.starfarer.ui;

public interface DialogListener {
}
