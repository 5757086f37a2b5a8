/*
 * One rule of the rules table.
 */
package com.fs.starfarer.api.campaign.rules;

public interface RuleAPI {
}
