/*
 * A named variable in an expression; it always reports itself as a variable.
 */
package com.fs.starfarer.campaign.rules;

public class VariableToken implements ExpressionToken {
	public String variableName;
	
	public boolean isVariable() {
		return true;
	}
	public boolean isOperator() {
		return false;
	}
}
