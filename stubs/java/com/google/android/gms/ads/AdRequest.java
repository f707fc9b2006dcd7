package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's request, which the stand-in ads take and ignore.
 */
public class AdRequest {
}
