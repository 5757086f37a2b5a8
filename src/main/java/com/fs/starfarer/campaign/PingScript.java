/*
 * A ping queued as an engine script: on its first frame it hands the ping to the engine's drawn
 * ping list and is done. Queuing it as a script keeps pings asked for during a frame in step with
 * the other scripts and lets the caller remove it before it shows.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.loading.CampaignPingSpec;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;

public class PingScript implements EveryFrameScript, DoNotObfuscate {
	private SectorEntityToken entity;
	private CampaignPingSpec spec;
	private String pingType;
	private Color color;
	private boolean done = false;

	public PingScript(SectorEntityToken entity, CampaignPingSpec spec) {
		this.entity = entity;
		this.spec = spec;
	}

	public PingScript(SectorEntityToken entity, String pingType) {
		this(entity, pingType, null);
	}

	public PingScript(SectorEntityToken entity, String pingType, Color color) {
		this.entity = entity;
		this.pingType = pingType;
		this.color = color;
	}

	public boolean isDone() {
		return done;
	}

	public boolean runWhilePaused() {
		return false;
	}

	public void advance(float amount) {
		if (done) return;
		if (spec != null) {
			CampaignEngine.getInstance().addPingInternal(entity, spec);
		} else {
			CampaignEngine.getInstance().addPingInternal(entity, pingType, color);
		}
		done = true;
	}
}
