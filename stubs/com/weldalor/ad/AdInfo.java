// Stand-in for the ad SDK's AdInfo: no ad server here, so an ad holds only what its creator fills in;
// just the fields AdListAdapter reads and sets.
package com.weldalor.ad;

public class AdInfo {

	public int id;

	public String packageName;

	public String title;

	public String subtitle;

	public String summary;

	public String detail;

	public float rating;

	public String iconUrl;

	public boolean installed;
}
