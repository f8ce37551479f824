// Stand-in for AppLovin MAX's reward, handed to onUserRewarded; nothing here reads it.
package com.applovin.mediation;

/**
 * Empty here; AppLovin's MaxReward gives the reward's label and amount.
 */
public class MaxReward {
}
