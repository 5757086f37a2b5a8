/*
 * Keeps the latest num samples and, after every num samples, appends their mean to a history of at
 * most 12 averages, oldest first. The lists are transient: writeReplace copies them into the
 * arrays before saving, and readResolve rebuilds them and num after loading. The constructor also
 * calls readResolve, so a new object starts in the same state.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.campaign.econ.Economy;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.List;

public class ValueHistory implements DoNotObfuscate {
	
	private transient int num;
	/**
	 * count is saved while num is recomputed, so progress toward the next average survives a save
	 * and load.
	 */
	private int count = 0;
	
	private transient List<Float> monthList = new ArrayList<Float>();
	private float[] month;
	private transient List<Float> yearList = new ArrayList<Float>();
	private float[] year;
	
	Object readResolve() {
		num = Math.round(30f / Economy.ECONOMY_TARGET_DAYS_PER_CALC);
		monthList = new ArrayList();
		if (month != null) {
			for (int i = 0; i < month.length; i++) {
				monthList.add(month[i]);
			}
		}
		
		yearList = new ArrayList();
		if (year != null) {
			for (int i = 0; i < year.length; i++) {
				yearList.add(year[i]);
			}
		}
		return this;
	}
	
	
	public ValueHistory() {
		
		// number of days in the "month" is the same regardless of the "day"
		// number of actual calls to this class will change though
		num = Math.round(30f / Economy.ECONOMY_TARGET_DAYS_PER_CALC);
		if (num < 1) num = 1;
		
		readResolve(); // on a new game this replicates what happen at load time after writeReplace()
	}
	
	public void addSample(float val) {
		monthList.add(val);
		// Only the newest num samples are kept, and index 0 holds the oldest one.
		while (monthList.size() > num) {
			monthList.remove(0);
		}
		count++;
		// Example with num 3: the samples 1, 2 and 3 push count to 3, so their mean 2 is appended
		// and count restarts at 0.
		if (count < num) return;
		
		float sum = 0;
		float denom = 0;
		for (float f : monthList) {
			sum += f;
			denom++;
		}
		if (denom > 0) sum /= denom;
		
		yearList.add(sum);
		while (yearList.size() > 12) {
			yearList.remove(0);
		}
		
		count = 0;
	}
	
	public void keepMonths(int months) {
		while (yearList.size() > months) {
			yearList.remove(0);
		}
	}
	
	public void zeroPad() {
		while (yearList.size() < 12) {
			yearList.add(0, 0f);
		}
		while (monthList.size() < num) {
			monthList.add(0, 0f);
		}
	}
	public void generatePad() {
		
		int size = yearList.size();
		
		// A 3-entry history a, b, c is filled out to exactly 12 as b, b, b, a, a, b, c, b, c, a,
		// b, c, so the loop below does not run.
		if (size == 3) {
			yearList.add(0, yearList.get(size - 1));
			yearList.add(0, yearList.get(size - 1));
			size = yearList.size();
			
			yearList.add(0, yearList.get(size - 1));
			yearList.add(0, yearList.get(size - 1));
			yearList.add(0, yearList.get(size - 1));
			
			yearList.add(0, yearList.get(0));
			yearList.add(0, yearList.get(2));
			yearList.add(0, yearList.get(3));
			yearList.add(0, yearList.get(4));
		}
		
		float val = 0;
		int index = 0;
		int j = 0;
		// Prepends copies of values already in the list until there are 12, or zeros when the list
		// started empty.
		while (yearList.size() < 12) {
			val = 0;
			if (size > 0) {
				val = yearList.get(size - 1);
				if (index >= size + 1) {
					if (index - size + j >= yearList.size()) j = 0;
					val = yearList.get(index - size + j);
					j++;
				}
			}
			yearList.add(0, val);
			index++;
		}
	}
	
	public List<Float> getMonth() {
		return monthList;
	}
	public List<Float> getYear() {
		return yearList;
	}
	
	
	Object writeReplace() {
		// An empty list is saved as null, which readResolve turns back into an empty list.
		if (monthList.size() > 0) {
			month = new float[monthList.size()];
			for (int i = 0; i < monthList.size(); i++) {
				month[i] = monthList.get(i);
			}
		} else {
			month = null;
		}
		
		if (yearList.size() > 0) {
			year = new float[yearList.size()];
			for (int i = 0; i < yearList.size(); i++) {
				year[i] = yearList.get(i);
			}
		} else {
			year = null;
		}
		
		return this;
	}
	
	
}
