/*
 * Shows the union list and wires a presenter and a service, both built on the inherited
 * mEventSender, as event listeners registered in onCreate. A socket callback is added in onCreate
 * and removed in onDestroy; it watches pushed messages and may close this screen. onActivityResult
 * either asks the presenter to refresh one item after the detail screen or closes after the create
 * screen. findCachedView keeps a lazily built map from view id to view until clearCachedViews
 * empties it.
 */
package com.sysadex.sevennujoom.union.union.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.peas.PeaListener;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.activities2.MessageBuilder;
import com.sysadex.sevennujoom.android.callback.SdkCallbackAdapter;
import com.sysadex.sevennujoom.android.jsonbean.message.BaseMessage;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.union.BaseEventActivity;
import com.sysadex.sevennujoom.union.union.presenters.UnionListPresenter;
import com.sysadex.sevennujoom.union.union.service.UnionListService;
import com.sysadex.sevennujoom.union.union.message.UnionAddMessage;
import com.sysadex.sevennujoom.union.union.message.UnionStatusMessage;
import com.sysadex.socket.GlobalSocketListener;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Screen listing unions. It finishes itself on certain socket messages about the current user, and
 * when the create screen it opened returns RESULT_OK.
 */
public final class UnionListActivity extends BaseEventActivity {

    /**
     * Request code whose OK result carries a union id in its Intent, which onActivityResult passes
     * to the presenter's refreshItem.
     */
    public static final int REQUEST_CODE_TO_DETAIL = 101;
    public static final int REQUEST_CODE_TO_CREATE = 102;
    public static final Companion companion = new Companion(null);
    /**
     * Assigned in onCreate; any read before that throws an uninitialized-property exception.
     */
    private UnionListPresenter unionListPresenter;
    @NotNull
    private SdkCallbackAdapter iMessageReceiveListener = new SdkCallbackAdapter() {
        @Override
        public void onPeaNotify(@NotNull String message) {
            Intrinsics.checkParameterIsNotNull(message, "message");
            BaseMessage baseMessage = MessageBuilder.getInstance().parseMessage(message);
            // Acts only when parsing gave a message and MyApplication.currentActivity is some
            // other screen; while this list is itself in front, the message is ignored.
            if (baseMessage != null && !(MyApplication.currentActivity instanceof UnionListActivity)) {
                if (baseMessage.getCommandId() == 800008) {
                    // joinId is turned into a string so it can be compared by equality with the
                    // current user's id; a null current user throws at the check below.
                    String joinId = String.valueOf(JsonUtil.parseObject(baseMessage.getInformation().toString(), UnionAddMessage.class).joinId);
                    User user = MyApplication.getCurrentUser();
                    Intrinsics.checkExpressionValueIsNotNull(user, "MyApplication.getCurrentUser()");
                    if (Intrinsics.areEqual((Object) joinId, (Object) user.getUserId())) {
                        UnionListActivity.this.finish();
                    }
                } else if (baseMessage.getCommandId() == 800001 && JsonUtil.parseObject(baseMessage.getInformation().toString(), UnionStatusMessage.class).unionStatus == 1) {
                    UnionListActivity.this.finish();
                }
            }
        }
    };
    private UnionListService unionListService;
    /**
     * Created lazily by findCachedView; maps a boxed view id to the View found for it.
     */
    private HashMap viewCache;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_list);
        // The presenter and the service share the same inherited sender; the not-null check throws
        // if the base class has not set it.
        EventSender eventSender = mEventSender;
        Intrinsics.checkExpressionValueIsNotNull(eventSender, "mEventSender");
        unionListPresenter = new UnionListPresenter(this, eventSender);
        eventSender = mEventSender;
        Intrinsics.checkExpressionValueIsNotNull(eventSender, "mEventSender");
        unionListService = new UnionListService(eventSender);
        // The array holds the service first and then the presenter, so registerEventListeners gets
        // them in that order.
        EventListener[] eventListeners = new EventListener[2];
        UnionListService listService = unionListService;
        if (listService == null) {
            Intrinsics.throwUninitializedPropertyAccessException("unionListService");
        }
        eventListeners[0] = listService;
        UnionListPresenter presenter = unionListPresenter;
        if (presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("unionListPresenter");
        }
        eventListeners[1] = presenter;
        registerEventListeners(eventListeners);
        // The anonymous callback holds a reference to this activity, so the matching removal in
        // onDestroy is what lets the singleton drop it.
        GlobalSocketListener.getInstance().onAddPeasCallBack((PeaListener) iMessageReceiveListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; any other result is ignored for every request code.
        if (resultCode == -1) {
            switch (requestCode) {
                case REQUEST_CODE_TO_DETAIL:
                    // A null Intent yields null, which throws just below; an Intent without the
                    // extra gives the default 0, which is still sent to refreshItem.
                    Integer extraId = data != null ? Integer.valueOf(data.getIntExtra(UnionDetailActivity.Companion.getUnionIdKey(), 0)) : null;
                    if (extraId == null) {
                        Intrinsics.throwNpe();
                    }
                    int unionId = extraId.intValue();
                    UnionListPresenter presenter = unionListPresenter;
                    if (presenter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("unionListPresenter");
                    }
                    presenter.refreshItem(unionId);
                    return;
                case REQUEST_CODE_TO_CREATE:
                    // An OK result from the create screen closes this list as well.
                    finish();
                    return;
                default:
                    return;
            }
        }
    }

    @NotNull
    public final SdkCallbackAdapter getIMessageReceiveListener() {
        return iMessageReceiveListener;
    }

    /**
     * onCreate adds, and onDestroy removes, whatever instance this field holds at that moment.
     */
    public final void setIMessageReceiveListener(@NotNull SdkCallbackAdapter listener) {
        Intrinsics.checkParameterIsNotNull(listener, "<set-?>");
        iMessageReceiveListener = listener;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalSocketListener.getInstance().onRemovePeasCallBack((PeaListener) iMessageReceiveListener);
    }

    /**
     * On a miss it calls findViewById and stores the result; a stored null counts as a miss, so a
     * view that is absent is looked up again on every call.
     */
    public View findCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Empties the cache but keeps the map, so later lookups fill it again.
     */
    public void clearCachedViews() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Has no members; the public constructor taking a marker only delegates to the private one,
     * and that is how the static companion field is built.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
