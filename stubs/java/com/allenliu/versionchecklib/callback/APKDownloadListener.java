// Stand-in for the AllenVersionChecker update library (versionchecklib): a small own implementation.
package com.allenliu.versionchecklib.callback;

import java.io.File;

/** Hears the APK download that the update dialog's confirm view starts; called on the main looper. */
public interface APKDownloadListener {

    /** progress in percent, 0 to 100. */
    void onDownloading(int progress);

    void onDownloadSuccess(File file);

    void onDownloadFail();
}
