// Stand-in for the ad service's banner sizes; no ad is served.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();
}
