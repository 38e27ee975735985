/*
 * Handles a tap on one row of the server list by reaching the list screen through the adapter's
 * item-click handler and reading its server list, selection fields and connection flag. The tapped
 * server counts as already selected when its IP and best flag both match the screen's
 * clicked-server field. While not connected, a tap closes the screen and posts a server on the
 * "notConnectedBaReturn" event channel: the current one if it was already selected, otherwise the
 * tapped one once it is the only checked row. While connected, tapping the selected server does
 * nothing, and tapping another checks it and asks before disconnecting.
 */
package app.bubble.list;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import app.bubble.click.ItemClickHandler;
import app.bubble.ui.CancelDialogListener;
import app.bubble.ui.DisconnectDialogListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.jalrolio.bubbleapp.bean.BaVpnBean;
import com.jalrolio.bubbleapp.ui.list.BubbleListActivity;

import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class BubbleItemClickListener implements View.OnClickListener {
    /**
     * The row this listener is attached to; its current position picks the tapped server.
     */
    public final BaseViewHolder viewHolder;
    /**
     * Adapter whose item-click listener leads back to the list screen.
     */
    public final BaseQuickAdapter host;

    @Override
    public final void onClick(View view) {
        RecyclerView.ViewHolder holder = this.viewHolder;
        BaseQuickAdapter adapter = this.host;
        // NO_POSITION means the row is no longer bound to an adapter position, so the tap is
        // dropped.
        int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Assumes the adapter's item-click listener is an ItemClickHandler; with none set the tap
        // is ignored.
        ItemClickHandler listener = (ItemClickHandler) adapter.getOnItemClickListener();
        if (listener == null) {
            return;
        }
        BubbleListActivity activity = (BubbleListActivity) listener.activity;
        // beanList is indexed by the same position as the adapter rows.
        BaVpnBean clickedBean = activity.beanList.get(position);
        BaVpnBean checkedBean = activity.checkSkServiceBeanClick;
        // A null here means the field was never assigned; the call throws an exception naming it,
        // so the throw after it is never reached.
        if (checkedBean == null) {
            Intrinsics.throwUninitializedPropertyAccessException("checkSkServiceBeanClick");
            throw null;
        }
        // The clicked server is the one that was already selected
        boolean isCheckedServer = Intrinsics.areEqual(clickedBean.getBubble_ip(), checkedBean.getBubble_ip()) && Intrinsics.areEqual(clickedBean.getBubble_best(), checkedBean.getBubble_best());
        if (isCheckedServer) {
            boolean isConnected = activity.isConnected;
            BaVpnBean currentBean = activity.checkSkServiceBean;
            if (currentBean == null) {
                Intrinsics.throwUninitializedPropertyAccessException("checkSkServiceBean");
                throw null;
            }
            // Posts checkSkServiceBean, the current server, not the tapped row, and leaves the
            // check marks as they were.
            if (!isConnected) {
                activity.finish();
                LiveEventBus.get("notConnectedBaReturn").post(currentBean);
                return;
            }
            // Connected and tapping the current server: nothing changes and no dialog opens.
            if (activity.isConnected) {
                return;
            }
        }
        // Check the clicked position only; the items after it are unchecked too
        Iterable connectBubbleList = activity.beanList;
        Iterator it = connectBubbleList.iterator();
        int index = 0;
        BaVpnBean selectedBean;
        while (true) {
            if (!it.hasNext()) {
                selectedBean = null;
                break;
            }
            Object next = it.next();
            int nextIndex = index + 1;
            // index goes negative only after counting past Integer.MAX_VALUE items.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            selectedBean = (BaVpnBean) next;
            // With four items and position 2, items 0 and 1 get false, item 2 gets true, the inner
            // loop clears item 3, and selectedBean is item 2.
            selectedBean.setBubble_check(Boolean.valueOf(position == index));
            if (Intrinsics.areEqual(selectedBean.getBubble_check(), Boolean.TRUE)) {
                while (it.hasNext()) ((BaVpnBean) it.next()).setBubble_check(Boolean.FALSE);
                break;
            } else {
                index = nextIndex;
            }
        }
        // selectedBean is null only when the list ran out before reaching position; the previous
        // selection is then kept.
        if (selectedBean != null) {
            activity.checkSkServiceBean = selectedBean;
        }
        RecyclerView.Adapter selectAdapter = activity.selectAdapter;
        if (selectAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("selectAdapter");
            throw null;
        }
        // Redraws every row so the old check mark clears as the new one shows.
        selectAdapter.notifyDataSetChanged();

        boolean skBubbleConnectedStatus = activity.isConnected;
        BaVpnBean skServiceBean = activity.checkSkServiceBean;
        if (skServiceBean == null) {
            Intrinsics.throwUninitializedPropertyAccessException("checkSkServiceBean");
            throw null;
        }

        boolean connectedStatus = false;

        // Not connected: the newly chosen server goes to listeners on the event channel and the
        // screen closes.
        if (!skBubbleConnectedStatus) {
            activity.finish();
            LiveEventBus.get("notConnectedBaReturn").post(skServiceBean);

            connectedStatus = true;
        }

        if (connectedStatus) {
            return;
        }

        // Still connected: ask before switching away from the current server
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Are you sure to disconnect current server")
                .setNegativeButton("CANCEL", CancelDialogListener.INSTANCE)
                .setPositiveButton("DISCONNECT", new DisconnectDialogListener(activity)).create();
        if (dialog != null) {
            dialog.show();
        }
        if (dialog != null) {
            // Buttons are styled only after show(), and each lookup is null-checked because
            // getButton can return null.
            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null) {
                button.setTextColor(Color.BLACK);
            }
        }
        if (dialog == null) {
            return;
        }
        Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (button == null) {
            return;
        }
        button.setTextColor(Color.BLACK);
    }

    public BubbleItemClickListener(BaseViewHolder viewHolder, BaseQuickAdapter host) {
        this.viewHolder = viewHolder;
        this.host = host;
    }
}
