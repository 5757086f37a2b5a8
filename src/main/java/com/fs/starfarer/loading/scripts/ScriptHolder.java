/*
 * Pairs a script class name with an optional instance. The instance stays null until setInstance
 * is called, and neither field is validated.
 */
package com.fs.starfarer.loading.scripts;

public class ScriptHolder {
	private Object instance;
	private String className;

	public ScriptHolder(String className) {
		super();
		this.className = className;
	}

	public Object getInstance() {
		return instance;
	}

	public void setInstance(Object instance) {
		this.instance = instance;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
