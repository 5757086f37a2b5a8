/*
 * Common read-only view of an accident entry: a name and a description.
 */
package com.fs.starfarer.campaign.accidents;

public interface AccidentEntry {
	String getName();
	String getDescription();
}
