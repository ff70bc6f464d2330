// Stand-in for the Facebook Audience Network SDK's Ad: a marker type for the ads below.
package com.facebook.ads;

public interface Ad {
}
