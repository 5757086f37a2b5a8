/*
 * A rule condition or script line that can not be parsed or run.
 */
package com.fs.starfarer.api.util;

public class RuleException extends RuntimeException {
	public RuleException(String message) {
		super(message);
	}

	public RuleException(Throwable cause) {
		super(cause);
	}
}
