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
    public final BaseViewHolder viewHolder;
    public final BaseQuickAdapter host;

    @Override
    public final void onClick(View view) {
        RecyclerView.ViewHolder holder = this.viewHolder;
        BaseQuickAdapter adapter = this.host;
        Intrinsics.checkNotNullParameter(holder, "$viewHolder");
        Intrinsics.checkNotNullParameter(adapter, "");
        int i = holder.getBindingAdapterPosition();
        if (i == -1) {
            return;
        }
        int i2 = i - 0;
        Intrinsics.checkNotNullExpressionValue(view, "");
        Intrinsics.checkNotNullParameter(view, "");
        ItemClickHandler listener = (ItemClickHandler) adapter.getOnItemClickListener();
        if (listener == null) {
            return;
        }
        BubbleListActivity thisAdActivity = (BubbleListActivity) listener.activity;
        int i3 = BubbleListActivity.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(thisAdActivity, "");
        Intrinsics.checkNotNullParameter(adapter, "$noName_0");
        Intrinsics.checkNotNullParameter(view, "$noName_1");
        BaVpnBean thisRef = thisAdActivity.beanList.get(i2);
        BaVpnBean mSkServiceBean = thisAdActivity.checkSkServiceBeanClick;
        if (mSkServiceBean == null) {
            Intrinsics.throwUninitializedPropertyAccessException("checkSkServiceBeanClick");
            throw null;
        }
        Intrinsics.checkNotNullParameter(thisRef, "ecServiceBean");
        Intrinsics.checkNotNullParameter(mSkServiceBean, "checkSkServiceBeanClick");
        // The clicked server is the one that was already selected
        boolean z = Intrinsics.areEqual(thisRef.getBubble_ip(), mSkServiceBean.getBubble_ip()) && Intrinsics.areEqual(thisRef.getBubble_best(), mSkServiceBean.getBubble_best());
        if (z) {
            boolean thisAdConnectedStatus = thisAdActivity.isConnected;
            BaVpnBean thisCurrentBean = thisAdActivity.checkSkServiceBean;
            if (thisCurrentBean == null) {
                Intrinsics.throwUninitializedPropertyAccessException("checkSkServiceBean");
                throw null;
            }
            Intrinsics.checkNotNullParameter(thisAdActivity, "activity");
            Intrinsics.checkNotNullParameter(thisCurrentBean, "");
            if (!thisAdConnectedStatus) {
                thisAdActivity.finish();
                LiveEventBus.get("notConnectedBaReturn").post(thisCurrentBean);
                return;
            }
            if (thisAdActivity.isConnected) {
                return;
            }
        }
        // Check the clicked position only; the items after it are unchecked too
        Iterable connectBubbleList = thisAdActivity.beanList;
        Intrinsics.checkNotNullParameter(connectBubbleList, "ecServiceBeanList");
        Iterator it = connectBubbleList.iterator();
        int i4 = 0;
        BaVpnBean selectedBean;
        while (true) {
            if (!it.hasNext()) {
                selectedBean = null;
                break;
            }
            Object next = it.next();
            int i5 = i4 + 1;
            if (i4 < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            selectedBean = (BaVpnBean) next;
            boolean z2 = i2 == i4;
            selectedBean.setBubble_check(Boolean.valueOf(z2));
            if (Intrinsics.areEqual(selectedBean.getBubble_check(), Boolean.TRUE)) {
                while (it.hasNext()) ((BaVpnBean) it.next()).setBubble_check(Boolean.FALSE);
                break;
            } else {
                i4 = i5;
            }
        }
        if (selectedBean != null) {
            thisAdActivity.checkSkServiceBean = selectedBean;
        }
        RecyclerView.Adapter selectAdapter = thisAdActivity.selectAdapter;
        if (selectAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("selectAdapter");
            throw null;
        }
        selectAdapter.notifyDataSetChanged();

        boolean skBubbleConnectedStatus = thisAdActivity.isConnected;
        BaVpnBean skServiceBean = thisAdActivity.checkSkServiceBean;
        if (skServiceBean == null) {
            Intrinsics.throwUninitializedPropertyAccessException("checkSkServiceBean");
            throw null;
        }
        Intrinsics.checkNotNullParameter(thisAdActivity, "activity");
        Intrinsics.checkNotNullParameter(skServiceBean, "checkSkServiceBean");

        boolean connectedStatus = false;

        if (!skBubbleConnectedStatus) {
            thisAdActivity.finish();
            LiveEventBus.get("notConnectedBaReturn").post(skServiceBean);

            connectedStatus = true;
        }

        if (connectedStatus) {
            return;
        }

        // Still connected: ask before switching away from the current server
        AlertDialog dialog = new AlertDialog.Builder(thisAdActivity)
                .setTitle("Are you sure to disconnect current server")
                .setNegativeButton("CANCEL", CancelDialogListener.INSTANCE)
                .setPositiveButton("DISCONNECT", new DisconnectDialogListener(thisAdActivity)).create();
        if (dialog != null) {
            dialog.show();
        }
        if (dialog != null) {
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
