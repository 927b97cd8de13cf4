/*
 * Callback that receives a finished load result.
 */
package com.solsatra.android.epl.lite.app;

public interface ResultsListener {
	void onResultsSucceeded(ObjectHandler mObjectHandler);
}
