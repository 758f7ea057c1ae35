// Stand-in for the ad service's ad sizes.
package com.google.ads;

public enum AdSize { BANNER }
