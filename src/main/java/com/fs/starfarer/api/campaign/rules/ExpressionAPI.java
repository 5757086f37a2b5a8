/*
 * One parsed condition or script line of a rule, as scripts see it.
 */
package com.fs.starfarer.api.campaign.rules;

public interface ExpressionAPI {
}
