/*
 * A commodity type as scripts see it.
 */
package com.fs.starfarer.api.campaign.econ;

public interface CommoditySpecAPI {
}
