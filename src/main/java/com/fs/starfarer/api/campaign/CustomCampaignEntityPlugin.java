/*
 * The script behind a custom campaign entity.
 */
package com.fs.starfarer.api.campaign;

public interface CustomCampaignEntityPlugin {
}
