// Stand-in for the ad service's Ad: something that shows ads.
package com.google.ads;

public interface Ad {
}
