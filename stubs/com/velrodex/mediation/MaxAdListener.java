// Stand-in for the mediation SDK's ad listener: the one method that is overridden.
package com.velrodex.mediation;

public interface MaxAdListener {
    void onAdLoadFailed(String adUnitId, int errorCode);
}
