// Stand-in for the closed ironSource mediation SDK: an error.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
