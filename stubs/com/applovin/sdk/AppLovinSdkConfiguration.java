// Stand-in for AppLovin's SDK configuration, handed to the init listener; nothing here reads it.
package com.applovin.sdk;

/**
 * Empty here, unlike AppLovin's configuration, which has getters.
 */
public class AppLovinSdkConfiguration {
}
