/*
 * Stand-in for AdMob's mediation adapter class, which the ad request only uses as the key of its
 * network extras.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
