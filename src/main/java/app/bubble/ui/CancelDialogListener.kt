package app.bubble.ui

import android.content.DialogInterface

/**
 * CANCEL in the disconnect dialog: closes the dialog and keeps the current server.
 */
object CancelDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
