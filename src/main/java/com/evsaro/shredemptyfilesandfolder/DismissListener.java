/*
 * Button listener that only dismisses its dialog; it holds no state, so one shared instance serves
 * every dialog.
 */
package com.evsaro.shredemptyfilesandfolder;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

    public static final DismissListener DISMISS = new DismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
