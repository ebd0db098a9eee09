// Stand-in for the Facebook Audience Network SDK (no ad service is reached): any ad.
package com.facebook.ads;

public interface Ad {
}
