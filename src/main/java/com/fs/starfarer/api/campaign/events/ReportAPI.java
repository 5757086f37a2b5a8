/*
 * One report that an event stage sends over a comm channel.
 */
package com.fs.starfarer.api.campaign.events;

public interface ReportAPI {
}
