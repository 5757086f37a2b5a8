/*
 * A progress bar shown over an entity on the campaign map.
 */
package com.fs.starfarer.api.campaign;

public interface CampaignProgressIndicatorAPI {
}
