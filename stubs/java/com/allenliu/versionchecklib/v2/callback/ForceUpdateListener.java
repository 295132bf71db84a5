// Stand-in for the AllenVersionChecker update library (versionchecklib): a small own implementation.
package com.allenliu.versionchecklib.v2.callback;

/** Called when the user cancels an update that must be made. */
public interface ForceUpdateListener {

    void onShouldForceUpdate();
}
