/*
 * Mutable bean for one skill row. Callers set its title, subtitle, tooltip, color and level
 * directly, and its skill id is resolved to a SkillSpec only when getSkill is called.
 */
package com.fs.starfarer.loading;

import java.awt.Color;

public class SkillEntry {
	private String title;
	private String subtitle;
	private String tooltip;
	private String skillId;
	/**
	 * Defaults to white and level 0 until a setter runs.
	 */
	private Color color = Color.white;
	private int level = 0;
	
	public SkillSpec getSkill() {
		// A null or empty id means the entry links to no skill, so the store is never queried and
		// the result is null.
		if (skillId == null || skillId.equals("")) return null;
		return SpecStore.getSpec(SkillSpec.class, skillId);
	}
	
	public String getSkillId() {
		return skillId;
	}
	public void setSkillId(String skillId) {
		this.skillId = skillId;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public Color getColor() {
		return color;
	}
	public void setColor(Color color) {
		this.color = color;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getTooltip() {
		return tooltip;
	}
	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}
}
