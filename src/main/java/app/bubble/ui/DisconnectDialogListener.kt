package app.bubble.ui

import android.content.DialogInterface
import com.jalrolio.bubbleapp.ui.list.BubbleListActivity
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * DISCONNECT in the disconnect dialog: closes the list and hands the picked server to the main
 * screen under "connectedBaReturn", which switches to it.
 */
class DisconnectDialogListener(private val activity: BubbleListActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.finish()
        LiveEventBus.get<Any>("connectedBaReturn").post(activity.checkSkServiceBean)
    }
}
