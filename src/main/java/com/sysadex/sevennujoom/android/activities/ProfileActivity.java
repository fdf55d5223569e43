/*
 * Lets the signed-in user edit their nickname, gender, birthday and bio, and change their avatar.
 * loadUserInfo copies the current user's values into the original* fields and the views. The two
 * text watchers, the gender dialog and the date picker each compare their new value with its
 * snapshot and show or hide the submit view. submitProfile sends all four values together; on
 * success it writes them back into the current user object and closes the screen. Avatar changes
 * go through a permission request, then camera or gallery, and onActivityResult routes the result
 * until a crop result is uploaded on its own request.
 */
package com.sysadex.sevennujoom.android.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.DialogUtils;
import com.sysadex.sevennujoom.android.util.ImageUtils;
import com.sysadex.sevennujoom.android.util.KeyboardUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.views.CustomProgress;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.LogResponseParser;
import com.sysadex.sevennujoom.optimize.response.StringResultParser;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Calendar;

/**
 * 描述:修改个人基本资料配置信息
 * 
 */
public class ProfileActivity extends BaseActivity {

    TextView uidText;
    TextView genderText;
    TextView birthdayText;
    EditText infoEditText;

    String originalNickName;
    String originalBirthday;
    String originalInfo;

    /**
     * Gender codes as used here: the gender dialog sets 1 for male and 2 for female. 0 is the
     * default before a user is loaded, and getGenderName shows it as male.
     */
    int originalSex = 0;
    /**
     * Working gender value, starting equal to originalSex. It is sent by submitProfile and stored
     * back into the user on success.
     */
    int sex = 0;

    /**
     * Hidden and shown by every change handler; it is one of the two views whose click calls
     * submitProfile.
     */
    View submitView;

    EditText nameEditText;

    SimpleDraweeView avatarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        initViews();
    }

    @Override
    protected int getTitleTextResId() {
        return R.string.Profile;
    }

    void initViews() {
        ((TextView) findViewById(R.id.title_text)).setText(getString(R.string.Profile));

        submitView = findViewById(R.id.op);
        submitView.setOnClickListener(this);
        // Forces the submit view's height to 52 dp, converted to pixels for this screen's density.
        submitView.getLayoutParams().height = ScreenUtils.dipToPxTyped(52.0F);

        findViewById(R.id.ll_profile_birthday).setOnClickListener(this);
        findViewById(R.id.icon_profile_avatar).setOnClickListener(this);
        findViewById(R.id.ll_profile_gender).setOnClickListener(this);

        // ivOp is not declared in this class. Here it becomes a visible submit icon whose click
        // also reaches submitProfile.
        ivOp.setVisibility(View.VISIBLE);
        ivOp.setImageResource(R.drawable.icon_submit);
        ivOp.setOnClickListener(this);
        nameEditText = (EditText) findViewById(R.id.tv_profile_name);
        uidText = (TextView) findViewById(R.id.tv_profile_uid);
        genderText = (TextView) findViewById(R.id.tv_profile_gender);
        birthdayText = (TextView) findViewById(R.id.tv_profile_birthday);
        infoEditText = (EditText) findViewById(R.id.tv_profile_info);
        avatarView = (SimpleDraweeView) findViewById(R.id.img_profile_avatar);
        // Must run before the watchers below are attached, so filling the fields with stored
        // values does not trigger them.
        loadUserInfo();

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString();
                // Exact string comparison with the untrimmed text. Visibility reflects only this
                // field; pending changes in the other fields are not consulted. With no user
                // loaded, originalNickName is null and any text shows the button.
                if (!name.equals(originalNickName)) {
                    submitView.setVisibility(View.VISIBLE);
                }
                else {
                    submitView.setVisibility(View.GONE);
                }
            }
        });

        infoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString().toString();
                if (!name.equals(originalInfo)) {
                    submitView.setVisibility(View.VISIBLE);
                }
                else {
                    submitView.setVisibility(View.GONE);
                }
            }
        });
    }

    void loadUserInfo() {
        // With no current user nothing is filled: the original* fields stay null and sex stays 0.
        User u = MyApplication.getCurrentUser();
        if (u != null) {

            originalNickName = u.getNickName();
            originalSex = u.getSex();
            sex = originalSex;
            originalBirthday = u.getBirthday();
            birthdayText.setText(originalBirthday);
            originalInfo = u.getSignInfo();
            // 个人简介
            infoEditText.setText(originalInfo);

            String name = u.getNickName();
            if (!TextUtils.isEmpty(name)) {
                nameEditText.setText(name);
                // The cursor stays hidden until the field is first touched.
                nameEditText.setCursorVisible(false);
            }
            // Touch handling is attached even when the nickname is empty.
            nameEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On the first touch-down the cursor is shown and the caret moves to the end
                    // of the existing text. Returning false lets the EditText still handle the
                    // touch normally, so focus and the keyboard behave as usual.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        nameEditText.setCursorVisible(true);
                        String name=VdsAgent.trackEditTextSilent(nameEditText).toString();
                        nameEditText.setSelection(name.length());
                    }
                    return false;
                }

            });
            uidText.setText("ID:" + u.getUserId());
            genderText.setText(getGenderName(u.getSex()));

            // The avatar URL is passed through as stored. After an upload, handleAvatarResult
            // resolves the returned id with ApiConstants.resolveUrl first.
            com.sysadex.sevennujoom.image.ImageUtils.loadDefaultAvatar(avatarView, u.getHeadPicUrl());
        }

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Records the click for analytics, then lets BaseActivity handle its own views before the
        // ids below are checked.
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            // Both the submit view and the title-bar icon submit the form.
            case R.id.op:
            case R.id.iv_op:
                submitProfile();
                break;
            case R.id.ll_profile_birthday:
                showBirthdayPicker();
                break;

            case R.id.icon_profile_avatar:
                showAvatarDialog();
                break;
            case R.id.ll_profile_gender:
                showGenderDialog();
                break;
        }
    }

    void submitProfile() {
        KeyboardUtil.hideSoftKeyboard(this, infoEditText);
        String name = VdsAgent.trackEditTextSilent(nameEditText).toString().trim();

        // Sent as a decimal string, e.g. female 2 becomes "2".
        String sex = this.sex + "";

        String birthday = birthdayText.getText().toString().trim();

        String info = VdsAgent.trackEditTextSilent(infoEditText).toString().trim();

        // A nickname that is empty after trimming sends nothing and shows no message.
        if (!TextUtils.isEmpty(name)) {
            // The progress dialog opened here is closed in both onSuccess and onError.
            CustomProgress.getInstance().createProgress(this);
            ApiRequests.updateUserInfo(name, sex, birthday, info).setParser(new LogResponseParser())
                    .execute(new ModelCallback<LogResponseParser>() {

                        @Override
                        protected void onSuccess(LogResponseParser result) {
                            CustomProgress.getInstance().closeProgress();
                            if (result.isSuccess()) {
                                // Values are read again from the views when the response arrives,
                                // not taken from the strings that were sent.
                                MyApplication.getCurrentUser().setNickName(VdsAgent.trackEditTextSilent(nameEditText).toString().trim());
                                MyApplication.getCurrentUser().setBirthday(birthdayText.getText().toString().trim());
                                // Qualified with ProfileActivity.this because the local String sex
                                // in submitProfile shadows the int field.
                                MyApplication.getCurrentUser().setSex(ProfileActivity.this.sex);
                                MyApplication.getCurrentUser().setSignInfo(VdsAgent.trackEditTextSilent(infoEditText).toString().trim());

                                Toast toast = Toast.makeText(ProfileActivity.this, getString(R.string.update_success), Toast.LENGTH_LONG);
                                if(!(toast instanceof Toast)){
                                	toast.show();
                                }else {
                                	VdsAgent.showToast(toast);
								}
                                // Finishing follows only a successful update; on failure the user
                                // stays on the form.
                                finish();
                            } else {
                                // The server's numeric code is turned into a string key to look up
                                // a user-facing error message.
                                Toast toast = Toast.makeText(ProfileActivity.this, MyApplication.getErrorMessage(result.code + ""), Toast.LENGTH_LONG);
                                if(!(toast instanceof Toast)){
                                	toast.show();
                                }else {
                                	VdsAgent.showToast(toast);
								}
                            }
                        }

                        @Override
                        protected void onError() {
                            // A network failure only closes the progress dialog; no message is
                            // shown.
                            CustomProgress.getInstance().closeProgress();
                        }
                    });
        }

    }

    private void showGenderDialog() {
        AlertDialog.Builder builder = DialogUtils.createAlertDialogBuilder(this);
        builder.setTitle(getString(R.string.gender));
        builder.setItems(new String[] { getString(R.string.male), getString(R.string.female) }, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // Item 0 (male) maps to code 1 and item 1 (female) to code 2.
                if (which == 0) {
                    sex = 1;
                    genderText.setText(getGenderName(sex));
                }
                else {
                    sex = 2;
                    genderText.setText(getGenderName(sex));
                }

                if (sex != originalSex) {
                    submitView.setVisibility(View.VISIBLE);
                }
                else {
                    submitView.setVisibility(View.GONE);
                }
            }
        });
        // A null listener means Cancel just dismisses the dialog without changing sex.
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }

    void showAvatarDialog() {
        AlertDialog.Builder builder = DialogUtils.createAlertDialogBuilder(this);
        builder.setTitle(getString(R.string.change_photo));
        builder.setItems(new String[] { getString(R.string.take_camera), getString(R.string.choice_from_gallery) },
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // Neither branch opens a picker directly. Item 0 goes through
                        // requestProfilePermission and item 1 through requestWriteStorage. The
                        // camera is started from doProfilePerssiomison and the gallery from
                        // doWriteStorage.
                        if (which == 0) {
                            requestProfilePermission();
                        }
                        else {
                            requestWriteStorage();
                        }
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }

    @Override
    public void doProfilePerssiomison() {
        // The base handler runs first, then the camera capture is started.
        super.doProfilePerssiomison();
        ImageUtils.captureImage(this);
    }

    @Override
    public void doWriteStorage() {
        super.doWriteStorage();
        ImageUtils.pickImageFromGallery(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled or failed results are ignored entirely.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request codes 315 and 324 are passed back to ImageUtils.handleActivityResult;
                // code 333 is treated as the final avatar result.
                case 315:
                case 324:
                    ImageUtils.handleActivityResult(this, intent, requestCode);
                    break;
                case 333:
                    handleAvatarResult(intent);
                    break;
            }
        }

    }

    /**
     * The intent must be non-null, but the image path comes from ImageUtils.getCropFilePath, not
     * from the intent. The upload shows no progress, and a failed upload is silently ignored.
     */
    private void handleAvatarResult(Intent data) {
        if (data != null) {
            String path = ImageUtils.getCropFilePath();
            if (!TextUtils.isEmpty(path)) {
                ApiRequests.updateHeadPic(path).setParser(new StringResultParser()).upload(new ModelCallback<StringResultParser>() {

                    @Override
                    protected void onSuccess(StringResultParser resultParser) {
                        if (resultParser.isSuccess()) {
                            // On success the response data is an id. It is stored as the user's
                            // head picture and turned into a URL with ApiConstants.resolveUrl
                            // before it is displayed.
                            String id = resultParser.data;
                            MyApplication.getCurrentUser().setHeadPic(id);
                            com.sysadex.sevennujoom.image.ImageUtils.loadDefaultAvatar(avatarView, ApiConstants.resolveUrl(id));
                        }
                    }
                    @Override
                    protected void onError() {
                    }
                });
            }
        }

    }

    void showBirthdayPicker() {
        Calendar c = Calendar.getInstance();
        // The picker opens on today's date, whatever birthday is currently shown.
        DatePickerDialog pickDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Logger.log("", "yy: " + year + " mm: " + (monthOfYear + 1) + " dd: " + dayOfMonth);
                // Month is zero-based in the callback and built without zero padding, e.g. year
                // 1990, monthOfYear 2, day 5 gives "1990-3-5". The check below is an exact string
                // comparison, so a stored "1990-03-05" counts as different.
                String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                birthdayText.setText(date);
                if (!date.equals(originalBirthday)) {
                    submitView.setVisibility(View.VISIBLE);
                }
                else {
                    submitView.setVisibility(View.GONE);
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // 设置最大值为当前时间
        pickDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        if (!(pickDialog instanceof DatePickerDialog)) {
        	pickDialog.show();
        }else {
        	// The dialog is shown through VdsAgent.showDialog so the analytics SDK sees it.
        	VdsAgent.showDialog(pickDialog);	
		}
        
    }

    /**
     * Only code 2 maps to female; 1, 0 and any other value map to male.
     */
    String getGenderName(int sex) {
        if (sex == 2) {
            return getString(R.string.female);
        }
        else {
            return getString(R.string.male);
        }

    }

}
