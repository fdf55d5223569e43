/*
 * Drives an existing create-room form inside rootView: name and description fields with
 * remaining-character counters, clear buttons, a country picker and a submit button. The picker
 * opens a `CountryListPage` inside `parentLayout`. Both the picker and `ChatManager`'s stored
 * selection report through `countryCallback`, which sets `selectedCountry`. Submit reads that
 * country and sends a room-info event through `actionDispatcher`. The outcome comes back as an
 * `AUDIO_ROOM_STATE` event in `onEvent`, which re-enables the button, closes the progress dialog,
 * and either forwards a `RoomCreatedMessage` or shows a failure toast.
 */
package com.sysadex.sevennujoom.chat.room.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.CountryInfo;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.KeyboardUtil;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.android.views.CustomProgress;
import com.sysadex.sevennujoom.android.views.FissionToolbar;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.ChatManager;
import com.sysadex.sevennujoom.chat.room.events.AudioRoomStateMessage;
import com.sysadex.sevennujoom.chat.room.events.RoomCreatedMessage;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CreateRoomView implements EventListener {

    View rootView;
    EventSender actionDispatcher;
    FissionToolbar toolbar;
    /**
     * Stays null until countryCallback receives a non-null country; submitCreateRoom treats null
     * like a zero cid and refuses to send.
     */
    CountryInfo selectedCountry;

    EditText nameInput;
    TextView nameCountText;
    View clearNameButton;
    EditText descInput;
    TextView descCountText;
    View clearDescButton;
    View createButton;
    private TextView countryText;
    private Activity activity;

    private CountryListPage countryListPage;
    private FrameLayout parentLayout;

    public CreateRoomView(View rootView, Activity activity, EventSender actionDispatcher) {
        this.rootView = rootView;
        this.actionDispatcher = actionDispatcher;
        this.activity = activity;
        // All views are looked up during construction, so rootView must already contain every id
        // used in initViews.
        initViews();
    }

    private void initViews() {
        Resources resources = rootView.getResources();
        // These locals only seed the counters; updateNameCount and updateDescCount re-read the
        // limits from resources on each change.
        final int maxName = resources.getInteger(R.integer.create_chat_room_max_name);
        final int maxDesc = resources.getInteger(R.integer.create_chat_room_max_desc);

        toolbar = (FissionToolbar) findView(R.id.fission_toolbar_id);
        toolbar.setTitle(MyApplication.getInstance().getLocalizedString(R.string.audio_room_title_create));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Back navigation is not handled here; it sends an event with code 1004 to the
                // dispatcher.
                actionDispatcher.sendEvent(ChatEvents.create(1004));
            }
        });

        nameCountText = (TextView) findView(R.id.text_name_length);
        // Counters show characters remaining, so they start at the full maximum before anything is
        // typed.
        nameCountText.setText("" + maxName);
        nameInput = (EditText) findView(R.id.edit_create_room);
        clearNameButton = findView(R.id.view_clear_name);

        nameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so leading and trailing spaces neither reduce the remaining
                // count nor count toward enabling the create button.
                updateNameCount(s.toString().trim());
            }
        });

        clearNameButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Setting empty text fires afterTextChanged, which resets the counter, hides this
                // button and disables create whenever the minimum is above zero.
                nameInput.setText("");
            }
        });

        descInput = (EditText) findView(R.id.edit_create_desc);
        clearDescButton = findView(R.id.view_clear_desc);
        descCountText = (TextView) findView(R.id.text_desc_length);
        descCountText.setText("" + maxDesc);
        clearDescButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                descInput.setText("");
            }
        });
        descInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                updateDescCount(s.toString().trim());
            }
        });

        createButton = findView(R.id.btn_create_room);

        createButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                submitCreateRoom();
            }
        });

        final LinearLayout contentLayout = (LinearLayout) findView(R.id.ll_create_room_content);
        contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                KeyboardUtil.hideSoftKeyboard(contentLayout);
            }
        });

        parentLayout = (FrameLayout) findView(R.id.fl_chat_room_parent);
        countryText = (TextView) findView(R.id.tv_chat_country);
        countryText.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clearing the container first keeps repeated taps from stacking several country
                // pages.
                parentLayout.removeAllViews();
                // The picker shares countryCallback, so a picked country updates selectedCountry
                // and the label exactly as the initial lookup does.
                countryListPage = new CountryListPage(activity, countryCallback);
                countryListPage.attachTo(parentLayout);
            }
        });

        // Asks ChatManager for the stored selection; the label changes only if the callback
        // delivers a non-null country.
        ChatManager.getInstance().getSelectedCountry(countryCallback);
    }

    private void updateDescCount(String s) {
        Resources resources = rootView.getResources();
        int maxDesc = resources.getInteger(R.integer.create_chat_room_max_desc);

        // Example: with a maximum of 100 and trimmed text "quiet room" (10 characters) the counter
        // shows 90.
        int newCount = maxDesc - s.length();
        descCountText.setText("" + newCount);

    }

    private void updateNameCount(String s) {
        Resources resources = rootView.getResources();
        int maxName = resources.getInteger(R.integer.create_chat_room_max_name);
        int minName = resources.getInteger(R.integer.create_chat_room_min_name);

        int length = s.length();
        int count = maxName - length;
        nameCountText.setText("" + count);

        // The create button depends only on name length here; with a minimum of 2, "a" disables it
        // and "ab" enables it. The country is checked only on submit.
        if (length < minName) {
            createButton.setEnabled(false);
        } else {
            createButton.setEnabled(true);
        }

        if (length > 0) {
            clearNameButton.setVisibility(View.VISIBLE);
        } else {
            clearNameButton.setVisibility(View.GONE);
        }
    }

    private void submitCreateRoom() {
        // A cid of 0 counts as no country; the toast is shown and the method returns before the
        // button is disabled or progress appears.
        int cid = selectedCountry != null ? selectedCountry.getCid() : 0;
        if (cid == 0) {
            ToastHelper.showSingleToastResource(R.string.country_choose);
            return;
        }
        // The button stays disabled until onCreateRoomResult re-enables it, so a second tap cannot
        // send a duplicate request while one is pending.
        createButton.setEnabled(false);
        CustomProgress.getInstance().createProgress(rootView.getContext());

        String name = VdsAgent.trackEditTextSilent(nameInput).toString().trim();
        if (name.length() < 1) {
            return;
        }
        String description = VdsAgent.trackEditTextSilent(descInput).toString().trim();
        // The trimmed name, the description and the country id go out as one event; the reply
        // arrives later through onEvent.
        actionDispatcher.sendEvent(ChatEvents.roomInfo(name, description, cid));
    }

    private View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onEvent(ChatEvents.Event event) {
        // Only create-room results are handled; any other event code is ignored.
        switch (event.getCode()) {
            // result of a create-room request
            case ChatEvents.AUDIO_ROOM_STATE:
                // The cast relies on every event with this code being an AudioRoomStateMessage.
                onCreateRoomResult((AudioRoomStateMessage) event);
                break;
        }
    }

    private void onCreateRoomResult(AudioRoomStateMessage result) {
        // The button and progress are reset whatever the outcome, so the user can retry after a
        // failure.
        createButton.setEnabled(true);
        CustomProgress.getInstance().closeProgress();
        if (result.enabled) {
            // On success, the created room is passed on to the dispatcher as a RoomCreatedMessage.
            actionDispatcher.sendEvent(new RoomCreatedMessage(result.room));
        } else {
            ToastHelper.showToastResource(R.string.request_failed);
        }
    }

    private ChatManager.CountryInfoCallback countryCallback = new ChatManager.CountryInfoCallback() {

        @Override
        public void onCountryInfoLoaded(CountryInfo info) {
            // A null country is ignored, so the previous selection and its label stay in place.
            if (info != null) {
                selectedCountry = info;
                countryText.setText(info.getName());
            }
        }
    };
}
