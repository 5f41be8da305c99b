// Stand-in for the closed ironSource mediation SDK: the info of a LevelPlay ad.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
}
