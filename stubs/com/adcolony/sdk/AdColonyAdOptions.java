// Stand-in for the AdColony ad network SDK's com.adcolony.sdk.AdColonyAdOptions (not served on any registry reached here).
package com.adcolony.sdk;

public class AdColonyAdOptions {
}
