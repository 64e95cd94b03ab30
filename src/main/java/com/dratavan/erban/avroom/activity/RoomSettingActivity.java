/*
 * Lets the owner or an admin of the current room view and change its name, password, tag, audio
 * quality switch and gift effect flag, and opens the manager, blacklist and background screens. On
 * create it reads the room from AvRoomDataManager, binds it into the views and asks the presenter
 * for fresh room info; the presenter answers through showSettingTabs, showRoomSettings and
 * showRoomName. Each edit goes through updateRoomSetting, which sends the changed field, with null
 * for the others, through RoomSettingModel on the owner or admin path and dismisses the progress
 * dialog on reply. The flag updatingAudioSwitch is shared by bindRoomInfo and the switch listener
 * so that switch changes made by code do not trigger a save. Room events and kick-out events
 * either close the screen or rebind it.
 */
package com.dratavan.erban.avroom.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.donkingliang.labels.LabelsView;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.presenter.RoomSettingPresenter;
import com.dratavan.erban.avroom.view.RoomSettingView;
import com.dratavan.erban.avroom.widget.InputDialog;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.databinding.RoomSettingBinding;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.utils.EmojiFilter;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.event.KickOutEvent;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomSettingTabInfo;
import com.dratavan.xchat_android_core.room.model.RoomSettingModel;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.utils.CollectionUtils;
import com.dratavan.xchat_android_library.utils.crypto.DesCipher;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@CreatePresenter(RoomSettingPresenter.class)
public class RoomSettingActivity extends BaseMvpActivity<RoomSettingView, RoomSettingPresenter>
        implements View.OnClickListener, LabelsView.OnLabelClickListener, RoomSettingView {

    public static void start(Context context) {
        Intent intent = new Intent(context, RoomSettingActivity.class);
        context.startActivity(intent);
    }

    private RoomSettingBinding binding;
    private EditText pwdEditText;
    //房间标签
    private LabelsView labelsView;
    private List<String> labelNames;

    private RelativeLayout managerLayout;
    private RelativeLayout blackLayout;
    private RelativeLayout roomBgLayout;
    private RoomInfo roomInfo;
    private View labelView;
    private String roomTag;
    private RoomSettingTabInfo selectedTab;
    /**
     * True only while the code itself sets the audio switch; the switch listener returns early, so
     * such changes neither prompt nor save.
     */
    private boolean updatingAudioSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_room_setting);
        initTitleBar(getString(R.string.room_setting));
        binding.setClickListener(this);
        // Registered before the null check below, so the unregister in onDestroy still has a
        // matching registration when the screen returns early.
        EventBus.getDefault().register(this);

        roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;

        // With no current room, the views are left unbound and nothing is loaded; the activity
        // stays open and shows a toast.
        if (roomInfo == null) {
            toast("房间信息为空");
            return;
        }

        initViews();
        getMvpPresenter().loadRoomInfo(roomInfo.getUid());

        // The background entry starts hidden and is shown only when both the uid-based owner check
        // and the no-argument isRoomOwner check pass.
        roomBgLayout.setVisibility(View.GONE);//隐藏房间背景入口
        if (!AvRoomDataManager.get().isRoomOwner(String.valueOf(AuthModel.get().getCurrentUid()))) {
            // 不是房主
            managerLayout.setVisibility(View.GONE);
        } else {
            // 房主
            managerLayout.setVisibility(View.VISIBLE);
            if (AvRoomDataManager.get().isRoomOwner()) {
                roomBgLayout.setVisibility(View.VISIBLE);
            }
        }

        // Chat room events with code 10 rebind the views from the latest room info;
        // bindToLifecycle ends the subscription together with the activity.
        IMNetEaseManager.get().getChatRoomEventObservable()
                .compose(bindToLifecycle())
                .filter(roomEvent -> roomEvent.getEvent() == 10)
                .subscribe(roomEvent -> bindRoomInfo());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 隐藏键盘。
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        // Hides the keyboard only when the input method manager exists and is active; the flag 0
        // passes no hide options.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    private void initViews() {
        pwdEditText = findViewById(R.id.pwd_edit);
        managerLayout = findViewById(R.id.manager_layout);
        blackLayout = findViewById(R.id.black_layout);
        roomBgLayout = findViewById(R.id.room_bg_layout);

        managerLayout.setOnClickListener(this);
        blackLayout.setOnClickListener(this);
        roomBgLayout.setOnClickListener(this);
        binding.switchAudio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ignores changes made by bindRoomInfo or by the cancel path below, which would
                // otherwise reopen this dialog or save.
                if (updatingAudioSwitch) {
                    return;
                }
                // Turning the switch on asks for confirmation first, while turning it off saves
                // straight away.
                if(isChecked){
                    SpannableString spannableString = new SpannableString("开启高品质音效效果将导致声音较大延迟，请慎重选择");
                    getDialogManager().showOkCancelDialog("提示",spannableString,"确定","取消", new DialogManager.DialogActionListener() {
                        @Override
                        public void onCancel() {
                            // The guard keeps this revert from re-entering the listener while the
                            // switch goes back off.
                            updatingAudioSwitch = true;
                            binding.switchAudio.setChecked(false);
                            updatingAudioSwitch = false;
                        }

                        @Override
                        public void onOk() {
                            binding.switchAudio.setChecked(true);
                            // updateRoom reads the switch state, so with the switch checked the
                            // request carries audio quality 2.
                            updateRoom(null, null, null);
                        }
                    });
                } else {
                    updateRoom(null, null, null);
                }
            }
        });

        bindRoomInfo();
    }

    // ---------------绑定房间信息----------------

    private void bindRoomInfo() {
        // Called from initViews and from room events, so it returns quietly once the room has been
        // cleared.
        if (AvRoomDataManager.get().mCurrentRoomInfo == null)
            return;

        roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        binding.tvRoomName.setText(EmojiFilter.filterEmoji(roomInfo.getTitle()));
        roomTag = roomInfo.getRoomTag();
        // A null tag becomes an empty string, so the label text and the later equality check in
        // the tag picker never see null.
        if (roomTag == null)
            roomTag = "";

        binding.tvRoomLabel.setText(roomTag);
        updatingAudioSwitch = true;
        // An audio quality of 2 checks the switch and any other value leaves it off, which matches
        // the 2 or 1 that updateRoomSetting sends.
        binding.switchAudio.setChecked(roomInfo.getAudioQuality() == 2);
        updatingAudioSwitch = false;

        // With no password, the password row is hidden and the unlocked icon is shown; the icon's
        // selected state is what the lock click reads later.
        if (TextUtils.isEmpty(roomInfo.getRoomPwd())) {
            binding.layoutPwdResult.setVisibility(View.GONE);
            binding.ivAvatar.setSelected(false);
            binding.ivAvatar.setImageResource(R.drawable.icon_room_set_lock_false);
        } else {
            binding.layoutPwdResult.setVisibility(View.VISIBLE);
            try {
                // The stored password is DesCipher-encrypted; if decrypting fails, the row is
                // still shown with whatever text it already had.
                binding.tvRoomSetting.setText(DesCipher.decrypt(roomInfo.getRoomPwd()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            binding.ivAvatar.setSelected(true);
            binding.ivAvatar.setImageResource(R.drawable.icon_room_set_lock_true);
        }

        //礼物特效开关
        binding.ivRoomBg.setSelected(roomInfo.isHasAnimationEffect());
        // ivRoomBg holds the gift effect state: selected means the effect is on, and the
        // switch_gift click reads this state.
        binding.ivRoomBg.setImageResource(roomInfo.isHasAnimationEffect() ?
                R.drawable.icon_room_set_lock_true : R.drawable.icon_room_set_lock_false);
    }

    private void updateRoom(String name, String pwd, String label) {
        // Passes the current effect flag unchanged and sendEffect false, so name, password, tag or
        // audio edits leave gift effects as they are.
        updateRoomSetting(name, pwd, label, false, roomInfo.isHasAnimationEffect());
    }

    /**
     * Sends one room update with null for the fields not being changed. check is the gift effect
     * value to store, and sendEffect marks a change made through the gift effect switch.
     */
    private void updateRoomSetting(String name, String pwd, String label, boolean sendEffect, boolean check) {
        getDialogManager().showProgressDialog(this, "请稍后...");
        // The room's current tag id is sent unless a tag was picked in the label panel, in which
        // case that tag's id is sent instead.
        int tagId = roomInfo.tagId;
        if (selectedTab != null) {
            tagId = selectedTab.getId();
        }

        RoomSettingModel roomSettingModel = new RoomSettingModel();
        BeanObserver<RoomInfo> observer = new BeanObserver<RoomInfo>() {

            @Override
            public void onSuccess(RoomInfo data) {
                handleSuccess(data);
            }

            @Override
            public void onErrorMsg(String msg) {
                toast(msg);
                getDialogManager().dismissDialog();
            }

            public void handleSuccess(RoomInfo data) {
                getDialogManager().dismissDialog();
                // Only turning effects off sends the gift effect notice. For example, switch_gift
                // with the effect on passes sendEffect true and check false, so sendGiftEffect
                // runs; turning it on passes check true, so the notice is skipped.
                if (sendEffect && !check) {
                    getMvpPresenter().sendGiftEffect(data);
                }
            }
        };
        // The owner path updates with the caller's uid, and the admin path also passes the room
        // owner's uid. Both send 2 when the audio switch is checked and 1 otherwise.
        if (AvRoomDataManager.get().isRoomOwner()) {
            //房主改变
            roomSettingModel.updateRoomInfo(name, null, pwd, label, tagId,
                    AuthModel.get().getCurrentUid(), AuthModel.get().getTicket(),
                    check, binding.switchAudio.isChecked() ? 2 : 1)
                    .compose(bindToLifecycle())
                    .subscribe(observer);
        } else if (AvRoomDataManager.get().isRoomAdmin()) {
            roomSettingModel.updateByAdmin(roomInfo.getUid(), name, null,
                    pwd, label, tagId, AuthModel.get().getCurrentUid(),
                    AuthModel.get().getTicket(), check,
                    binding.switchAudio.isChecked() ? 2 : 1)
                    .compose(bindToLifecycle())
                    .subscribe(observer);
        }
    }

    @Override
    public void onLabelClick(View label, String labelText, int position) {
        // Positions line up because showSettingTabs builds the label names in the same order as
        // tabList; before the tabs load, only the text is kept.
        if (!CollectionUtils.isEmpty(tabList)) {
            selectedTab = tabList.get(position);
        }
        // The picked tag is only held here; it is saved when the confirm view in the label panel
        // is clicked.
        roomTag = labelText;
        labelsView.setSelects(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_room_name_edit: // 房间名称
                InputDialog inputDialog = new InputDialog(this, 0,
                        binding.tvRoomName.getText().toString());
                inputDialog.show();
                inputDialog.setCallback(new InputDialog.EditCallback() {
                    @Override
                    public void onNameConfirmed(String name) {
                        // Saves only when the entered name differs from the stored title.
                        if (!name.equals(roomInfo.getTitle())) {
                            updateRoom(name, null, null);
                        }
                    }
                });
                break;
            case R.id.iv_room_lock:
                // When a password is set (lock icon selected), this click clears it by saving an
                // empty password; otherwise the case falls through and opens the password dialog.
                if (binding.ivAvatar.isSelected()) {
                    updateRoom(null, "", null);
                    break;
                }
            case R.id.tv_password: //房间密码
                InputDialog inputPwdDialog = new
                        InputDialog(this, 1,
                        binding.tvRoomSetting.getText().toString());
                inputPwdDialog.setCallback(new InputDialog.EditCallback() {
                    @Override
                    public void onPasswordConfirmed(String password) {
                        // The entered password is encrypted before the comparison, since the room
                        // stores it encrypted; an unchanged password sends nothing.
                        String encryptPwd = DesCipher.encrypt(password);
                        if (!encryptPwd.equals(roomInfo.getRoomPwd())) {
                            updateRoom(null, encryptPwd, null);
                        }
                    }
                });
                inputPwdDialog.show();
                break;
            case R.id.layout_label: // 房间标签
                // The label panel is inflated from the ViewStub on the first open only and reused
                // on later opens.
                if (labelView == null) {
                    labelView = binding.vsLabels.getViewStub().inflate();
                    labelsView = labelView.findViewById(R.id.labels_view);
                }
                labelView.setVisibility(View.VISIBLE);
                labelView.findViewById(R.id.iv_close_label).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        labelView.setVisibility(View.GONE);
                    }
                });
                labelView.findViewById(R.id.tv_select_lable).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        labelView.setVisibility(View.GONE);
                        // Saves only a non-empty tag that differs from the room's current one;
                        // closing the panel with iv_close_label saves nothing.
                        if (!TextUtils.isEmpty(roomTag) && !roomTag.equals(roomInfo.getRoomTag()))
                            updateRoom(null, null, roomTag);
                    }
                });
                labelsView.setOnLabelClickListener(this);
                // Tags are reloaded on every open and arrive through showSettingTabs.
                getMvpPresenter().loadTagAll();
                break;
            case R.id.manager_layout:  // 管理员设置
                RoomManagerListActivity.start(this);
                break;
            case R.id.black_layout:  // 黑名单
                RoomBlackListActivity.start(this);
                break;
            case R.id.room_bg_layout:  // 房间背景
                CommonWebViewActivity.start(this, UriProvider.getRoomBg());
                break;
            case R.id.switch_gift:  // 礼物特效
            // Turning effects off asks for confirmation and then stores false, while turning them
            // on stores true at once; cancelling changes nothing.
            if (binding.ivRoomBg.isSelected()) {
                SpannableString ss = new SpannableString("关闭后将看不到礼物特效，运作更加流畅，是否确认关闭礼物特效");
                getDialogManager().showOkCancelDialog("提示", ss, "确定", "取消", new DialogManager.DialogActionListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onOk() {
                        updateRoomSetting(null, null, null, true, false);
                    }
                });
            } else {
                updateRoomSetting(null, null, null, true, true);
            }

            break;
        }
    }

    /**
     * 房间标签列表
     */
    private List<RoomSettingTabInfo> tabList;

    @Override
    public void showSettingTabs(List<RoomSettingTabInfo> data) {
        // Stored even when empty, so the emptiness check in onLabelClick sees the latest result.
        tabList = data;
        if (CollectionUtils.isEmpty(data)) {
            toast("房间标签为空");
        } else {
            labelNames = new ArrayList<>(); // 标签列表
            for (RoomSettingTabInfo info : data) {
                labelNames.add(info.getName());
            }
            labelsView.setLabels((ArrayList) labelNames);
            // Preselects the room's current tag when it is among the loaded names.
            if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getRoomTag())) {
                if (labelNames.contains(roomInfo.getRoomTag()))
                    labelsView.setSelects(labelNames.indexOf(roomInfo.getRoomTag()));
            }
        }
    }

    @Override
    public void showRoomName(String name) {
        toast(name);
    }

    @Override
    public void showRoomSettings(RoomInfo roomSetting) {
        // Refreshes only the gift effect indicator from the presenter's loaded room info; the
        // other fields stay as bound from AvRoomDataManager.
        binding.ivRoomBg.setSelected(roomSetting.isHasAnimationEffect());
        binding.ivRoomBg.setImageResource(roomSetting.isHasAnimationEffect() ?
                R.drawable.icon_room_set_lock_true : R.drawable.icon_room_set_lock_false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickedOutEvent(KickOutEvent event) {
        // Being kicked out closes this screen; the event is delivered on the main thread.
        finish();
    }

    @Override
    protected void onReceiveChatRoomEvent(RoomEvent roomEvent) {
        super.onReceiveChatRoomEvent(roomEvent);
        // Event code 2 always closes the screen; code 12 closes it with a toast only when the
        // event's account passes isOwner.
        switch (roomEvent.getEvent()) {
            case 2:
                finish();
                break;
            case 12:
                if (AvRoomDataManager.get().isOwner(roomEvent.getAccount())) {
                    toast(R.string.remove_room_manager);
                    finish();
                }
                break;
        }
    }
}
