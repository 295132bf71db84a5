// Stand-in for the AllenVersionChecker update library (versionchecklib): a small own implementation.
package com.allenliu.versionchecklib.v2.callback;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.UIData;

/**
 * Gives the update dialog. Its confirm view must have the id name
 * versionchecklib_version_dialog_commit and its cancel view versionchecklib_version_dialog_cancel.
 */
public interface CustomVersionDialogListener {

    Dialog getCustomVersionDialog(Context context, UIData versionBundle);
}
