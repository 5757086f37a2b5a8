/*
 * A token of a rule expression: an operator or a variable.
 */
package com.fs.starfarer.campaign.rules;

public interface ExpressionToken {
	boolean isVariable();
	boolean isOperator();
}
