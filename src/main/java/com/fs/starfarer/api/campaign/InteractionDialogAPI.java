/*
 * An open interaction dialog, as scripts see it.
 */
package com.fs.starfarer.api.campaign;

public interface InteractionDialogAPI {
}
