// Stand-in for the Facebook Audience Network SDK: the error an ad listener is told of. The
// stand-in never fails, so it is never made.
package com.facebook.ads;

public class AdError {
}
