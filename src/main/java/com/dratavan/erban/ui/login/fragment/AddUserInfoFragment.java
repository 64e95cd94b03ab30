/*
 * Collects a new user's nickname, birthday and avatar after gender has been chosen, and submits
 * them as the completed profile. The gender comes from the host activity's currentStep field,
 * which GenderSelectFragment sets to 1 or 2 before this page is shown. On open, third-party login
 * data, when present, prefills the nickname, the avatar and a default birthday. Pressing OK
 * validates the fields; a locally picked photo is uploaded first and its URL feeds submitUserInfo,
 * otherwise the third-party or previously uploaded URL is used directly. A successful submit
 * clears the stored third-party info and finishes the activity.
 */
package com.dratavan.erban.ui.login.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.dratavan.erban.ErbanTakePhotoActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.login.AddUserInfoActivity;
import com.dratavan.erban.ui.widget.DialogButton;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.entity.ThirdUserInfo;
import com.dratavan.xchat_android_core.file.FileModel;
import com.dratavan.xchat_android_core.linked.LinkedModel;
import com.dratavan.xchat_android_core.linked.bean.LinkedInfo;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.utils.StringUtils2;
import com.dratavan.xchat_android_library.utils.TimeUtils;

import io.reactivex.SingleObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册页的用户信息提交界面
 */
public class AddUserInfoFragment extends BaseFragment
        implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener,
        ErbanTakePhotoActivity.TakePhotoCallback {
    /**
     * Keeps the compressed image file for later upload on OK and previews it at once; nothing is
     * uploaded here, so the preview is local only.
     */
    @Override
    public void onTakeSuccess(com.jph.takephoto.model.TResult result) {

        avatarFile = new File(result.getImage().getCompressPath());
        ImageLoader.loadImageFile(getContext(), avatarFile, avatarView, R.drawable.default_user_head);
    }

    @Override
    public void onTakeFailed(com.jph.takephoto.model.TResult result, String msg) {
        toast(msg);
    }

    @Override
    public void onTakeCanceled() {

    }

    /**
     * Cast in onAttach, so this fragment can only be attached to an AddUserInfoActivity; initiate
     * reads its currentStep as the gender.
     */
    AddUserInfoActivity hostActivity;
    private CircleImageView avatarView;
    private EditText nickEdit;
    private TextView birthdayView;
    private Button okButton;
    private DatePickerDialog datePicker;
    /**
     * Server URL sent as the avatar; set from the upload result or copied from thirdAvatarUrl just
     * before submitting.
     */
    private String uploadedAvatarUrl;
    private String thirdAvatarUrl;
    /**
     * Non-null once a photo is taken or picked; on OK its presence forces an upload before submit,
     * and it stays set after a failed upload so the next OK retries.
     */
    private File avatarFile;
    /**
     * Epoch milliseconds used both as the prefilled birthday text and as the date the picker opens
     * on, so both start on the same day.
     */
    private String defaultBirthdayMillis = "757353600000";

    /**
     * -1 until initiate copies the host's value; submitUserInfo accepts only 1 or 2.
     */
    private int gender = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = (AddUserInfoActivity) activity;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_add_user_info;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        avatarView = view.findViewById(R.id.civ_avatar);
        nickEdit = view.findViewById(R.id.tv_nick);
        birthdayView = view.findViewById(R.id.tv_birthday);
        okButton = view.findViewById(R.id.ok_btn);
    }

    /**
     * Read the gender here rather than in onAttach, because the gender page may change currentStep
     * after this fragment is attached.
     */
    @Override
    public void initiate() {
        gender = hostActivity.currentStep;

        avatarView.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        okButton.setOnClickListener(this);

        loadThirdUserInfo();
        initDatePicker();
    }

    /**
     * 加载获取到的第三方用户信息
     */
    private void loadThirdUserInfo() {
        ThirdUserInfo thirdUserInfo = AuthModel.get().getThirdUserInfo();
        if (thirdUserInfo != null) {
            thirdAvatarUrl = thirdUserInfo.getUserIcon();
            // The birthday is prefilled only in this branch, in the same yyyy-MM-dd form that
            // onDateSet produces.
            String birthday = TimeUtil.getDateTimeString(Long.valueOf(defaultBirthdayMillis), "yyyy-MM-dd");
            birthdayView.setText(birthday);

            String userName = thirdUserInfo.getUserName();
            // Cut by hand to 15 characters because the 15-character LengthFilter is only installed
            // later in initDatePicker; a 20-character name keeps its first 15.
            if (!StringUtil.isEmpty(userName) && userName.length() > 15) {
                nickEdit.setText(userName.substring(0, 15));
            } else {
                nickEdit.setText(userName);
            }

            // 加载第三方头像
            ImageLoader.loadAvatar(getContext(), thirdAvatarUrl, avatarView);
        }
    }

    /**
     * 时间选择器
     */
    private void initDatePicker() {
        // Set the size to 15
        nickEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        // The month is converted to zero-based for the picker, which counts months from 0, as
        // onDateSet shows by adding 1 back.
        int minYear = TimeUtils.getYear(Long.parseLong(defaultBirthdayMillis));
        int minMonth = TimeUtils.getMonth(Long.parseLong(defaultBirthdayMillis)) - 1;
        int minDay = TimeUtils.getDayOfMonth(Long.parseLong(defaultBirthdayMillis));
        // 获得格式化的时间选择器
        datePicker = DatePickerDialog.newInstance(this, minYear, minMonth, minDay, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.civ_avatar:
                DialogButton dialogButton1 = new DialogButton("拍照上传", new DialogButton.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        // 调用拍照的方法
                        ErbanTakePhotoActivity.startToTakePhoto(getContext(), AddUserInfoFragment.this);
                    }
                });
                DialogButton dialogButton2 = new DialogButton("本地相册", new DialogButton.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        //调用从相册中选择照片的方法
                        ErbanTakePhotoActivity.startToSelectPhoto(getContext(), AddUserInfoFragment.this);
                    }
                });
                List<DialogButton> buttons = new ArrayList<>();
                buttons.add(dialogButton1);
                buttons.add(dialogButton2);
                getDialogManager().showCommonPopupDialog(buttons, "取消", false);
                break;

            // A second tap while the picker is showing closes it instead of adding it twice.
            case R.id.tv_birthday:
                if (datePicker.isAdded()) {
                    datePicker.dismiss();
                } else {
                    Calendar minCalendar = Calendar.getInstance();
                    datePicker.setVibrate(true);
                    // The latest selectable year is the current year minus 18; if the current year
                    // is Y, the range is 1945 to Y - 18.
                    datePicker.setYearRange(1945, minCalendar.get(Calendar.YEAR) - 18);
                    datePicker.show(getChildFragmentManager(), "DATEPICKER_TAG");
                }
                break;

            case R.id.ok_btn:
                if (TextUtils.isEmpty(nickEdit.getText().toString())) {
                    toast("昵称不能为空！");
                } else if (TextUtils.isEmpty(birthdayView.getText().toString())) {
                    toast("生日不能为空！");
                } else {
                    // 如果选了本地照片文件
                    if (avatarFile != null) {
                        getDialogManager().showProgressDialog(getContext(), "正在上传请稍后...");
                        FileModel.get().uploadFile(avatarFile.getAbsolutePath()).compose(bindToLifecycle()).subscribe((s, throwable) -> {
                            if (throwable != null) {
                                onUploadFailed();
                            } else {
                                onAvatarUploaded(s);
                            }
                        });
                    } else {
                        // 如果获取到了第三方头像
                        if (thirdAvatarUrl != null) {
                            uploadedAvatarUrl = thirdAvatarUrl;
                        } else if (StringUtils2.isEmpty(uploadedAvatarUrl)) {
                            toast("请上传头像！");
                            // Leaves the switch without submitting when no avatar source exists at
                            // all.
                            break;
                        }
                        submitUserInfo();
                    }
                }
                break;
        }
    }

    /**
     * 提交用户信息
     */
    private void submitUserInfo() {
        // Builds the profile from the current field values; gender is checked after the other
        // fields are filled, but before any dialog is shown, so a bad gender leaves no progress
        // dialog open.
        String nick = nickEdit.getText().toString();
        String birthday = birthdayView.getText().toString();
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(AuthModel.get().getCurrentUid());
        userInfo.setBirthStr(birthday);
        userInfo.setNick(nick);
        userInfo.setAvatar(uploadedAvatarUrl);
        if (gender == 1) {
            userInfo.setGender(1);
        } else if (gender == 2) {
            userInfo.setGender(2);
        } else {
            toast("请返回上一页选择性别");
            return;
        }


        getDialogManager().showProgressDialog(getContext(), "请稍后...");
        LinkedInfo linkedInfo = LinkedModel.get().getLinkedInfo();
        // Empty strings stand in when no link info exists, so the request and the statistics map
        // always get non-null values.
        String shareChannel = "";
        String roomUid = "";
        String shareUid = "";
        if (linkedInfo != null) {
            shareChannel = linkedInfo.getChannel();
            roomUid = linkedInfo.getRoomUid();
            shareUid = linkedInfo.getUid();
        }

        // No lifecycle binding here, so the callbacks can run after the fragment is gone;
        // getActivity() is null-checked before finish for that reason.
        UserModel.get().requestCompleteUserInfo(userInfo, shareChannel, shareUid, roomUid, null).subscribe(new SingleObserver<UserInfo>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onSuccess(UserInfo info) {
                onCompleteSuccess(info);
            }

            @Override
            public void onError(Throwable e) {
                getDialogManager().dismissDialog();
                toast(e.getMessage());
            }

            public void onCompleteSuccess(UserInfo info) {
                getDialogManager().dismissDialog();
                // Clears the third-party info so a later registration does not prefill from this
                // login.
                AuthModel.get().setThirdUserInfo(null);
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        // The completion event is logged as soon as the request is sent, whether it later succeeds
        // or fails.
        Map<String, String> map = new HashMap<>(3);
        map.put("shareChannel", shareChannel);
        map.put("shareUid", shareUid);
        map.put("roomUid", roomUid);
        StatisticManager.Instance().onEvent(getContext(), StatisticsProtocol.Event.EVENT_COMPLETE, "补全", map);
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        String monthStr = null;
        String dayStr = null;
        if ((monthOfYear + 1) < 10) {
            monthStr = "0" + (monthOfYear + 1);
        } else {
            monthStr = String.valueOf((monthOfYear + 1));
        }

        if ((dayOfMonth) < 10) {
            dayStr = "0" + (dayOfMonth);
        } else {
            dayStr = String.valueOf(dayOfMonth);
        }

        birthdayView.setText(String.valueOf(year) + "-" + monthStr + "-" + dayStr);
    }

    /**
     * -------------------------------------事件回调-------------------------------------
     */

    /**
     * 选择好文件后，上传文件成功后的处理函数
     *
     * @param avatarUrl 服务器文件地址
     */
    public void onAvatarUploaded(String avatarUrl) {
        // Closes the upload progress dialog before submitUserInfo opens its own, and shows the
        // server copy of the avatar.
        Log.d("AddUserInfoFragment", "onUpload: 这是添加用户更改上传");
        uploadedAvatarUrl = avatarUrl;
        getDialogManager().dismissDialog();
        ImageLoader.loadAvatar(getContext(), avatarUrl, avatarView);
        submitUserInfo();
    }

    /**
     * 选择好文件后但上传文件出现异常时的回调
     */
    public void onUploadFailed() {
        // The pending submit is dropped; avatarFile remains set, so pressing OK again re-uploads
        // the same file.
        toast("上传失败");
        getDialogManager().dismissDialog();
    }

}
