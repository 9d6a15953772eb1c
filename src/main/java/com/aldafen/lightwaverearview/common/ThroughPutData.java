/*
 * Holds four throughput figures: maximum, minimum, average and current. The constructor sets all
 * four together, and the setters change them one at a time. Nothing checks that the minimum stays
 * at or below the maximum.
 */
package com.aldafen.lightwaverearview.common;

public class ThroughPutData{
	public long maxRate = 0;	
	public long minRate = 0;	
	public long averageRate = 0;
	public long currentRate = 0;
	
	public ThroughPutData(long max, long min, long average, long current) {
		this.maxRate = max;
		this.minRate = min;
		this.averageRate = average;
		this.currentRate = current;
	}
	public long getAverageRate() {
		return averageRate;
	}
	public long getCurrentRate() {
		return currentRate;
	}
	public long getMaxRate() {
		return maxRate;
	}
	public long getMinRate() {
		return minRate;
	}
	public void setAverageRate(long averageRate) {
		this.averageRate = averageRate;
	}
	public void setCurrentRate(long currentRate) {
		this.currentRate = currentRate;
	}
	public void setMaxRate(long maxRate) {
		this.maxRate = maxRate;
	}
	public void setMinRate(long minRate) {
		this.minRate = minRate;
	}
}
