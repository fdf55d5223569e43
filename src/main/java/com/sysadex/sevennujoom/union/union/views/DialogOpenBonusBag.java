/*
 * Shows a full-screen dialog with a formatted coin count and a detail link that closes the dialog
 * and opens the bonus coin detail screen for the stored bag id. The constructor inflates the
 * layout and wires the click handler once. show(data, bagId) must then be called to fill in the
 * count and store the id. The click handler reads bagId through the getter at tap time, so a later
 * setBagId also changes which bag is opened.
 */
package com.sysadex.sevennujoom.union.union.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.events.GuildTracker;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.NumberFormatter;
import com.sysadex.sevennujoom.union.union.uibean.OpenBonusBagData;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

public final class DialogOpenBonusBag extends Dialog {
    /**
     * Stays 0 until show or setBagId runs, and while it is 0 the detail link does nothing.
     */
    private int bagId;
    @Nullable
    private Context mContext;

    public DialogOpenBonusBag(@Nullable Context context) {
        super(context, R.style.fullScreendialog);
        this.mContext = context;
        this.initView();
    }

    public final void setMContext(@Nullable Context mContext) {
        this.mContext = mContext;
    }

    @Nullable
    public final Context getMContext() {
        return this.mContext;
    }

    public final int getBagId() {
        return this.bagId;
    }

    public final void setBagId(int bagId) {
        this.bagId = bagId;
    }

    private final void initView() {
        // Inflated with no parent, so the LayoutParams of -2 by -2 (WRAP_CONTENT both ways) passed
        // to setContentView decide the content size.
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_open_bonus_bag, null);
        this.setContentView(view, new ViewGroup.LayoutParams(-2, -2));
        ((TextView)this.findViewById(R.id.tv_to_detail)).setOnClickListener((View.OnClickListener)(new View.OnClickListener(){
            @Override
            @Instrumented
            public final void onClick(View view) {
                // Reports the click to the GrowingIO agent before any other handling.
                VdsAgent.onClick(this, view);
                if(DialogOpenBonusBag.this.getBagId() != 0) {
                    // The dialog is dismissed first. The detail screen is then launched with the
                    // same context and bag id, and the click is tracked with the GuildHomePage
                    // source.
                    DialogOpenBonusBag.this.dismiss();
                    IntentLauncher.openBonusCoinsDetail(DialogOpenBonusBag.this.getMContext(), DialogOpenBonusBag.this.getBagId());
                    GuildTracker.trackBoomList("GuildHomePage");
                }

            }
        }));
    }

    public final void show(@Nullable OpenBonusBagData openBonusBagData, int bagId) {
        this.bagId = bagId;
        TextView tv_coin_num = (TextView)this.findViewById(R.id.tv_coin_num);
        Intrinsics.checkExpressionValueIsNotNull(tv_coin_num, "tv_coin_num");
        Integer coinNum;
        if(openBonusBagData != null) {
            coinNum = openBonusBagData.getCoinNum;
        } else {
            coinNum = null;
        }

        // A null openBonusBagData and a null coin count both end here with a NullPointerException
        // before anything is shown. By then bagId has already been stored.
        if(coinNum == null) {
            Intrinsics.throwNpe();
        }

        // The count goes through NumberFormatter, and show() is called only after the text is set.
        tv_coin_num.setText((CharSequence)NumberFormatter.format(coinNum.intValue()));
        this.show();
    }
}
