// Stand-in for the closed ironSource mediation SDK: a reward placement.
package com.ironsource.mediationsdk.model;

public class Placement {
}
