/*
 * The campaign hint panel, as scripts see it.
 */
package com.fs.starfarer.api.ui;

public interface HintPanelAPI {
}
