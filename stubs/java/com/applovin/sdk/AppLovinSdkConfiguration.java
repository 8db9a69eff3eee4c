// Stand-in for the AppLovin MAX SDK configuration (ad service, not served here).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
