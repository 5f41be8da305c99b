// Stand-in for the myTarget SDK (closed ad SDK): the reward of a rewarded ad.
package com.my.target.ads;

public class Reward {
}
