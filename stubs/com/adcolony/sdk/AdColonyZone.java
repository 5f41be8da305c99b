// Stand-in for the closed AdColony SDK: a zone.
package com.adcolony.sdk;

public class AdColonyZone {
}
