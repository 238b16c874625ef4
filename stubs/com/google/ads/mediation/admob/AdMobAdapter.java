package com.google.ads.mediation.admob;

/**
 * Stand-in for the AdMob mediation adapter, which is not served here. Only its class is used, as
 * the key for network extras.
 */
public class AdMobAdapter {
}
