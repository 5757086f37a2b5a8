/*
 * Kept with the campaign UI data: lets the UI hold back campaign music for a while. The campaign
 * UI of this build never asks for suppression, so advance has nothing to count down.
 */
package com.fs.starfarer.campaign;

import com.fs.util.DoNotObfuscate;

public class MusicSuppressor implements DoNotObfuscate {
	public void advance(float amount) {
	}
}
