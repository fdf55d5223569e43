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
import com.sysadex.sevennujoom.resources.ResourceIds;
import com.sysadex.sevennujoom.union.union.uibean.OpenBonusBagData;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

@Metadata(k = 1, mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = {"\0(\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\b\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u000f\u0012\b\u0010\u0002\u001a\u0004\u0018\u00010\u0003\u00a2\u0006\u0002\u0010\u0004J\b\u0010\u000e\u001a\u00020\u000fH\u0002J\u0018\u0010\u0010\u001a\u00020\u000f2\b\u0010\u0011\u001a\u0004\u0018\u00010\u00122\u0006\u0010\u0005\u001a\u00020\u0006R\u001a\u0010\u0005\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\nR\u001c\u0010\u0002\u001a\u0004\u0018\u00010\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000b\u0010\f\"\u0004\b\r\u0010\u0004\u00a8\u0006\u0013"}, d2 = {"Lcom/sysadex/sevennujoom/union/union/views/DialogOpenBonusBag;", "Landroid/app/Dialog;", "mContext", "Landroid/content/Context;", "(Landroid/content/Context;)V", "bagId", "", "getBagId", "()I", "setBagId", "(I)V", "getMContext", "()Landroid/content/Context;", "setMContext", "initView", "", "show", "openBonusBagData", "Lcom/sysadex/sevennujoom/union/union/uibean/OpenBonusBagData;", "7Nujoom_haahi_googleRelease"})
public final class DialogOpenBonusBag extends Dialog {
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
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_open_bonus_bag, null);
        this.setContentView(view, (ViewGroup.LayoutParams)(new ViewGroup.LayoutParams(-2, -2)));
        ((TextView)this.findViewById(ResourceIds.tv_to_detail)).setOnClickListener((View.OnClickListener)(new View.OnClickListener(){
            @Override
            @Instrumented
            public final void onClick(View view) {
                VdsAgent.onClick(this, view);
                if(DialogOpenBonusBag.this.getBagId() != 0) {
                    DialogOpenBonusBag.this.dismiss();
                    IntentLauncher.openBonusCoinsDetail(DialogOpenBonusBag.this.getMContext(), DialogOpenBonusBag.this.getBagId());
                    GuildTracker.trackBoomList("GuildHomePage");
                }

            }
        }));
    }

    public final void show(@Nullable OpenBonusBagData openBonusBagData, int bagId) {
        this.bagId = bagId;
        TextView tv_coin_num = (TextView)this.findViewById(ResourceIds.tv_coin_num);
        Intrinsics.checkExpressionValueIsNotNull(tv_coin_num, "tv_coin_num");
        Integer coinNum;
        if(openBonusBagData != null) {
            coinNum = openBonusBagData.getCoinNum;
        } else {
            coinNum = null;
        }

        if(coinNum == null) {
            Intrinsics.throwNpe();
        }

        tv_coin_num.setText((CharSequence)NumberFormatter.format(coinNum.intValue()));
        this.show();
    }
}
