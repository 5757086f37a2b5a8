/*
 * Declares the contract for one kind of accident risk: a severity rating, cause and remedy text,
 * and assess, which turns the rating into an Accident or null. Severity attaches a display label
 * to each level, and AccidentContext carries the number of days spent without supplies.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.util.DoNotObfuscate;

public interface AccidentRisk {

	/**
	 * <p>
	 * Returns the accident that occurs.
	 * </p>
	 * 
	 * @param context
	 *            The context in which the accident occurs.
	 * @return The accident, or null.
	 */
	Accident assess(AccidentContext context);
	

	Severity getSeverity(AccidentContext context);
	String getCause(AccidentContext context);
	String getRemedy(AccidentContext context);
	
	enum Severity {
		NONE("无"),
		MINOR("次要"), 
		MAJOR("重要"), 
		CRITICAL("紧急");
		
		
		private String label;
		Severity(String label) {
			this.label = label;
		}
		
		public String getLabel() {
			return label;
		}
	}

	final class AccidentContext implements DoNotObfuscate {
		/**
		 * The number of days that this fleet has been without supplies.
		 */
		public float daysWithoutSupplies;
		
	}

}
