/*
 * Confirm-button handler that dismisses the QMUI dialog before invoking the callback, so the
 * callback always runs after dismissal.
 */
package com.melvozo.frame.qseven.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

class DialogConfirmListener(
    private val action: () -> Unit
) : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
        action()
    }
}
