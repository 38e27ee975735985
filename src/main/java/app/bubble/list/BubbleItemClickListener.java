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

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.jalrolio.bubbleapp.bean.BaVpnBean;
import com.jalrolio.bubbleapp.ui.list.BubbleListActivity;

import java.util.Iterator;

import collections.SingletonLists;
import runtime.ParamChecks;

public final class BubbleItemClickListener implements View.OnClickListener {
    public final BaseViewHolder viewHolder;
    public final QuickItemAdapter host;

    @Override
    public final void onClick(View view) {
        RecyclerView.ViewHolder holder = this.viewHolder;
        QuickItemAdapter adapter = this.host;
        ParamChecks.checkNotNullParameter(holder, "$viewHolder");
        ParamChecks.checkNotNullParameter(adapter, "");
        int i = holder.getBindingAdapterPosition();
        if (i == -1) {
            return;
        }
        int i2 = i - 0;
        ParamChecks.checkNotNullExpressionValue(view, "");
        ParamChecks.checkNotNullParameter(view, "");
        ItemClickHandler listener = adapter.onItemClickListener;
        if (listener == null) {
            return;
        }
        BubbleListActivity thisAdActivity = (BubbleListActivity) listener.activity;
        int i3 = BubbleListActivity.DEFAULT_INDEX;
        ParamChecks.checkNotNullParameter(thisAdActivity, "");
        ParamChecks.checkNotNullParameter(adapter, "$noName_0");
        ParamChecks.checkNotNullParameter(view, "$noName_1");
        BaVpnBean thisRef = thisAdActivity.beanList.get(i2);
        BaVpnBean mSkServiceBean = thisAdActivity.checkSkServiceBeanClick;
        if (mSkServiceBean == null) {
            ParamChecks.throwUninitialized("checkSkServiceBeanClick");
            throw null;
        }
        ParamChecks.checkNotNullParameter(thisRef, "ecServiceBean");
        ParamChecks.checkNotNullParameter(mSkServiceBean, "checkSkServiceBeanClick");
        // The clicked server is the one that was already selected
        boolean z = ParamChecks.areEqual(thisRef.getBubble_ip(), mSkServiceBean.getBubble_ip()) && ParamChecks.areEqual(thisRef.getBubble_best(), mSkServiceBean.getBubble_best());
        if (z) {
            boolean thisAdConnectedStatus = thisAdActivity.isConnected;
            BaVpnBean thisCurrentBean = thisAdActivity.checkSkServiceBean;
            if (thisCurrentBean == null) {
                ParamChecks.throwUninitialized("checkSkServiceBean");
                throw null;
            }
            ParamChecks.checkNotNullParameter(thisAdActivity, "activity");
            ParamChecks.checkNotNullParameter(thisCurrentBean, "");
            if (!thisAdConnectedStatus) {
                thisAdActivity.finish();
                LiveEventBus.get("notConnectedBaReturn").c(thisCurrentBean);
            }
            if (thisAdActivity.isConnected) {
                return;
            }
        }
        // Mark items as checked up to the clicked position and stop at the checked one
        Iterable connectBubbleList = thisAdActivity.beanList;
        ParamChecks.checkNotNullParameter(connectBubbleList, "ecServiceBeanList");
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
                SingletonLists.throwIndexOverflow();
                throw null;
            }
            selectedBean = (BaVpnBean) next;
            boolean z2 = i2 == i4;
            selectedBean.setBubble_check(Boolean.valueOf(z2));
            if (ParamChecks.areEqual(selectedBean.getBubble_check(), Boolean.TRUE)) {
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
            ParamChecks.throwUninitialized("selectAdapter");
            throw null;
        }
        selectAdapter.a.b();

        boolean skBubbleConnectedStatus = thisAdActivity.isConnected;
        BaVpnBean skServiceBean = thisAdActivity.checkSkServiceBean;
        if (skServiceBean == null) {
            ParamChecks.throwUninitialized("checkSkServiceBean");
            throw null;
        }
        ParamChecks.checkNotNullParameter(thisAdActivity, "activity");
        ParamChecks.checkNotNullParameter(skServiceBean, "checkSkServiceBean");

        boolean connectedStatus = false;

        if (!skBubbleConnectedStatus) {
            thisAdActivity.finish();
            LiveEventBus.get("notConnectedBaReturn").c(skServiceBean);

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

    public BubbleItemClickListener(BaseViewHolder viewHolder, QuickItemAdapter host) {
        this.viewHolder = viewHolder;
        this.host = host;
    }
}
