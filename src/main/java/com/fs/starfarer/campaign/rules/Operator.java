/*
 * Operations a rule expression can perform; every constant reports itself as an operator token.
 */
package com.fs.starfarer.campaign.rules;

public enum Operator implements ExpressionToken {
	IS,
	INCR,
	DECR,
	ASSIGNMENT,
	NOT,
	NOT_EQUAL,
	EQUAL,
	GT_EQUAL,
	LT_EQUAL,
	LESS_THAN,
	GREATER_THAN,
	;
	
	public boolean isVariable() {
		return false;
	}

	public boolean isOperator() {
		return true;
	}
}
