// Stand-in for the Vungle ad network SDK's com.vungle.warren.AdConfig (not served on any registry reached here).
package com.vungle.warren;

public class AdConfig {
}
