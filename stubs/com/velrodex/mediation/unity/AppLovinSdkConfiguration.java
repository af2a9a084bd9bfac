// Stand-in for the mediation SDK's configuration: an empty type, as nothing reads it.
package com.velrodex.mediation.unity;

public class AppLovinSdkConfiguration {
}
