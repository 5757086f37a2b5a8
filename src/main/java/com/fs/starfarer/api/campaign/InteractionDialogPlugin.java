/*
 * The script that runs an interaction dialog.
 */
package com.fs.starfarer.api.campaign;

public interface InteractionDialogPlugin {
}
