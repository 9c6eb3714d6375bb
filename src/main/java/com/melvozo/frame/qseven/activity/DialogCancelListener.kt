/*
 * Dialog button handler that dismisses the QMUI dialog, then runs the given callback; the clicked
 * index is ignored.
 */
package com.melvozo.frame.qseven.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

class DialogCancelListener(private val action: () -> Unit) : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
        action()
    }
}
