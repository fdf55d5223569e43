/*
 * Edits the current room's name, welcome text and country in a frame that slides in and out. When
 * the frame is shown, its fields are filled from RoomStore. Text watchers keep the
 * remaining-length counters current and enable Save only once a trimmed field differs from the
 * stored value. Save sends a FreedomSwitchEvent if the trimmed name has at least 4 characters, and
 * in every case sends event 2203, which ChatPanelController turns into hiding this panel. A
 * country can come from the picker page attached to roomParent or from ChatManager's lookup, and
 * both go through countrySelectListener.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.CountryInfo;
import com.sysadex.sevennujoom.android.events.ChatRoomPageEvents;
import com.sysadex.sevennujoom.android.navigation.AnimUtil;
import com.sysadex.sevennujoom.android.affinity.PlugView;
import com.sysadex.sevennujoom.android.util.KeyboardUtil;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.ChatManager;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.chat.room.events.FreedomSwitchEvent;
import com.sysadex.sevennujoom.chat.room.ui.CountryListPage;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CreateRoomPanel {
    private EventSender eventDispatcher;
    private View rootView;
    EditText nameEdit;
    View clearNameButton;
    EditText descEdit;
    View clearDescButton;
    TextView nameCountText;
    TextView descCountText;
    /**
     * Set only by countrySelectListener. While it is null, Save sends country id 0.
     */
    CountryInfo selectedCountry;
    private TextView countryText;
    private CountryListPage countryPicker;
    /**
     * Set to true when the picker is attached and back to false by the picker's detach listener.
     * dismissCountryPicker depends on it.
     */
    private boolean countryPickerShown;
    private FrameLayout roomParent;
    private Activity activity;
    private View saveButton;

    /**
     * All views and listeners are wired here through bindViews. Visibility and field contents are
     * left to setCreateShown and setRootShown.
     */
    public CreateRoomPanel(View container, Activity activity, EventSender dispatcher, String roomId) {
        this.eventDispatcher = dispatcher;
        rootView = container.findViewById(R.id.frame_slide_edit);
        this.activity = activity;
        bindViews();
    }

    /**
     * Only asks the picker to hide. The flag is cleared by the detach listener set in the country
     * click handler, not here.
     */
    public boolean dismissCountryPicker() {
        if (countryPickerShown) {
            countryPicker.onHide();
            return true;
        }
        return false;
    }

    /**
     * setText fires the watchers, so the counters and Save state are recomputed. Once both fields
     * hold the stored values, Save ends disabled. If RoomStore has a named city, it is shown
     * directly and selectedCountry is left unchanged. Otherwise ChatManager is asked for a
     * country, and the answer comes back through countrySelectListener.
     */
    private void fillFromCurrentRoom() {
        nameEdit.setText(RoomStore.getRoomName());
        descEdit.setText(RoomStore.getWelcome());
        if (RoomStore.getRoomCity() != null && !TextUtils.isEmpty(RoomStore.getRoomCity().getName())) {
            countryText.setText(RoomStore.getRoomCity().getName());
        } else {
            ChatManager.getInstance().getSelectedCountry(countrySelectListener);
        }
    }

    void bindViews() {
        // Both counters start at the full limit read from integer resources, since the fields
        // start empty.
        int maxName = rootView.getResources().getInteger(R.integer.create_chat_room_max_name);
        int maxDesc = rootView.getResources().getInteger(R.integer.create_chat_room_max_desc);
        nameCountText = (TextView) findRoomView(R.id.text_name_length);
        nameCountText.setText(maxName + "");
        nameEdit = (EditText) findRoomView(R.id.edit_create_room);
        clearNameButton = findRoomView(R.id.view_clear_name);
        // 名称的文字监听
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The trimmed text is compared, so added spaces alone do not enable save. Save
                // stays disabled only while both fields match RoomStore.
                String nickname = editable.toString().trim();
                // The counter shows the limit minus the trimmed length. For example, with a limit
                // of 20, the text "  abc " counts as 3 and shows 17.
                updateNameCount(nickname);
                // 未修改值前不能点击确认修改按钮
                if (nickname.equals(RoomStore.getRoomName())
                        && descEdit.getText().toString().trim().equals(RoomStore.getWelcome())) {
                    saveButton.setEnabled(false);
                } else {
                    saveButton.setEnabled(true);
                }
            }
        });
        // 清除名称的按钮监听
        clearNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clearing fires the name watcher, which resets the counter to the limit and hides
                // this clear button.
                nameEdit.setText("");
            }
        });
        descEdit = (EditText) findRoomView(R.id.edit_create_desc);
        clearDescButton = findRoomView(R.id.view_clear_desc);
        descCountText = (TextView) findRoomView(R.id.text_desc_length);
        descCountText.setText(maxDesc + "");
        // 清除描述的按钮监听
        clearDescButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clearing fires the description watcher, which updates the description counter
                // and the Save state.
                descEdit.setText("");
            }
        });
        // 描述文字变化监听
        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirrors the name watcher, but never changes the visibility of the description
                // clear button.
                String desc = editable.toString().trim();
                updateDescCount(desc);
                // 未修改值前不能点击确认修改按钮
                if (desc.equals(RoomStore.getWelcome())
                        && nameEdit.getText().toString().trim().equals(RoomStore.getRoomName())) {
                    saveButton.setEnabled(false);
                } else {
                    saveButton.setEnabled(true);
                }
            }
        });
        // Both watchers above use saveButton, so no text may be set on either field before this
        // assignment.
        saveButton = rootView.findViewById(R.id.text_save);
        // Starts disabled. Only a watcher or the picker's detach can enable it.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                int cid = 0;
                if (selectedCountry != null) {
                    cid = selectedCountry.getCid();
                }
                // Names shorter than 4 trimmed characters skip the update, but the panel still
                // closes. For example, "ab" sends only 2203. The freedom flag is passed on
                // unchanged from RoomStore.
                if (VdsAgent.trackEditTextSilent(nameEdit).toString().trim().length() >= 4) {
                    eventDispatcher
                            .sendEvent(
                                    new FreedomSwitchEvent(RoomStore.getRoomId(), VdsAgent.trackEditTextSilent(nameEdit).toString().trim(), VdsAgent.trackEditTextSilent(descEdit).toString()
                                            .trim(), cid, RoomStore.isFreedom()));
                    ChatRoomPageEvents.clickRoomDetailSave();
                }
                // ChatPanelController handles 2203 by calling setCreateShown(false), which slides
                // this panel out.
                eventDispatcher.sendEvent(ChatEvents.newEvent(2203));
            }
        });
        rootView.findViewById(R.id.view_slide_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Closes the panel without sending any update.
                eventDispatcher.sendEvent(ChatEvents.newEvent(2203));
            }
        });
        roomParent = (FrameLayout) findRoomView(R.id.fl_chat_room_parent);
        countryText = (TextView) findRoomView(R.id.tv_chat_country);
        countryText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Removes any earlier page first, and a new CountryListPage is created on every
                // click.
                roomParent.removeAllViews();
                countryPickerShown = true;
                countryPicker = new CountryListPage(activity, countrySelectListener);
                countryPicker.attachTo(roomParent, new PlugView.DetachListener() {
                    @Override
                    public void onDetach() {
                        // Save is enabled on every detach, whether or not a different country was
                        // chosen.
                        countryPickerShown = false;
                        saveButton.setEnabled(true);
                    }
                });
            }
        });
    }

    private View findRoomView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Counts the trimmed text and does not clamp. Text longer than the limit gives a negative
     * number.
     */
    private void updateDescCount(String text) {
        int maxDesc = rootView.getResources().getInteger(R.integer.create_chat_room_max_desc);
        int length = text.length();
        descCountText.setText((maxDesc - length) + "");

    }

    /**
     * The counter is the maximum minus the trimmed length. The clear button shows only for a
     * non-empty trimmed name, so a name of only spaces hides it.
     */
    private void updateNameCount(String nickname) {
        int max = rootView.getResources().getInteger(R.integer.create_chat_room_max_name);
        int min = rootView.getResources().getInteger(R.integer.create_chat_room_min_name);

        int length = nickname.length();
        nameCountText.setText((max - length) + "");
        if (length > 0) {
            clearNameButton.setVisibility(View.VISIBLE);
        } else {
            clearNameButton.setVisibility(View.GONE);
        }
    }

    /**
     * Showing the panel refills the fields from RoomStore, which drops any unsaved edits. Hiding
     * it also closes the soft keyboard, using descEdit as the anchor view.
     */
    public void setCreateShown(boolean shown) {
        if (shown) {
            AnimUtil.slideIn(rootView.getContext(), rootView);
            fillFromCurrentRoom();
        } else {
            AnimUtil.slideOut(rootView.getContext(), rootView);
            KeyboardUtil.hideSoftKeyboard(descEdit);
        }
    }

    /**
     * Switches visibility at once without animation. resetPanels uses it to hide the panel.
     */
    public void setRootShown(boolean shown) {
        if (shown) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            KeyboardUtil.hideSoftKeyboard(descEdit);
            rootView.setVisibility(View.GONE);
        }
    }

    // 选择国家的回调接口
    private ChatManager.CountryInfoCallback countrySelectListener = new ChatManager.CountryInfoCallback() {
        @Override
        public void onCountryInfoLoaded(CountryInfo c) {
            if (c != null) {
                RoomStore.setRoomCity(c);
                selectedCountry = c;
                countryText.setText(c.getName());
            }
        }
    };

}
