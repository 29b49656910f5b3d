// Stand-in for Google Analytics v2's Tracker (no registry serves it): keeps what it is given and
// sends nothing.
package com.google.analytics.tracking.android;

public class Tracker {
	public double sampleRate = 100;
	public String campaign;
	public String referrer;

	public void setSampleRate(double rate) {
		sampleRate = rate;
	}

	public void setCampaign(String campaign) {
		this.campaign = campaign;
	}

	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}
}
