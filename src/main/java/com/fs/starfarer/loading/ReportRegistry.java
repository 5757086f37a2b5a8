/*
 * The event reports by event type and stage: for each stage of an event, the reports that may go
 * out on the comm channels when the event reaches it.
 */
package com.fs.starfarer.loading;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportRegistry {
	private static final Map<String, List<EventReport>> reports = new HashMap<String, List<EventReport>>();

	public static void addReport(EventReport report) {
		String key = report.getEventType() + "/" + report.getEventStage();
		List<EventReport> list = reports.get(key);
		if (list == null) reports.put(key, list = new ArrayList<EventReport>());
		list.add(report);
	}

	/** The reports of the stage, in the order added; empty when there are none. */
	public static Collection<EventReport> getReports(String eventType, String stage) {
		List<EventReport> list = reports.get(eventType + "/" + stage);
		if (list == null) return Collections.emptyList();
		return Collections.unmodifiableList(list);
	}
}
