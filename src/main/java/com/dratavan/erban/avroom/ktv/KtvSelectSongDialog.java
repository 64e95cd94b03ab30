/*
 * Confirmation dialog for requesting a song in a room. initViews binds the song and builds a
 * thank-you line that names its uploader. onClick either closes the dialog, or checks that KTV
 * mode is on and the current user is on a mic and then adds the song through KtvMusicManager. On
 * success the dialog closes, posts events on RxBus and sends a chat room message about the
 * addition.
 */
package com.dratavan.erban.avroom.ktv;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.treasurebox.BaseBindingDialog;
import com.dratavan.erban.avroom.widget.MessageView;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.databinding.DialogKtvSelectSongBinding;
import com.dratavan.erban.utils.AccountUtils;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RtcEngineManager;
import com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo;
import com.dratavan.xchat_android_core.room.ktv.event.KtvEvent;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.rxbus.RxBus;
import com.dratavan.xchat_android_library.utils.ToastUtils;

@ContentView(R.layout.dialog_ktv_select_song)
public class KtvSelectSongDialog extends BaseBindingDialog<DialogKtvSelectSongBinding> implements View.OnClickListener {
    private MusicInfo musicInfo;

    public KtvSelectSongDialog(Context context, MusicInfo musicInfo) {
        super(context, R.style.MyAlertDialogStyle);
        this.musicInfo = musicInfo;
    }

    public static KtvSelectSongDialog newInstance(Context context, MusicInfo musicInfo) {
        return new KtvSelectSongDialog(context, musicInfo);
    }

    @Override
    protected void initViews() {
        binding.setMusicInfo(musicInfo);
        binding.setClickListener(this);
        // Only the uploader's name gets the app colour; the text around it keeps the view's
        // default colour.
        MessageView.SpannableBuilder spannableBuilder = new MessageView.SpannableBuilder(binding.tvThanks)
                .appendText("感谢 ")
                .appendText(musicInfo.getUploader(), new ForegroundColorSpan(context.getResources().getColor(R.color.appColor)))
                .appendText(" 上传");
        binding.tvThanks.setText(spannableBuilder.build());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismissSafely();
                break;
            case R.id.tv_sure:
                // Both checks run before any request, so a blocked user sends nothing, and the
                // dialog stays open after either message.
                if (!RtcEngineManager.get().isOpenKtv()) {
                    ToastUtils.show("管理已经已经关闭KTV模式哦~~");
                    return;
                }
                if (!AvRoomDataManager.get().isOnMic(AccountUtils.getCurrentUid())) {
                    new DialogManager(context).showOkDialog("只有麦上用户才可以点歌哦~", "确定");
                    return;
                }
                // BeanObserver delivers the success payload as Object; it is cast to String and
                // not used for anything else.
                KtvMusicManager.INSTANCE.addMusic(musicInfo).subscribe(new BeanObserver() {
                    @Override
                    public void onSuccess(Object data) {
                        onSongAdded((String) data);
                    }

                    @Override
                    public void onErrorMsg(String message) {
                        ToastUtils.show(message);
                    }

                    public void onSongAdded(String result) {
                        dismissSafely();
                        ToastUtils.show("点歌成功~~");
                        // Two events carrying the same song are posted, with codes 10 and 4, in
                        // that order.
                        RxBus.get().post(KtvEvent.newInstance(10, musicInfo));
                        RxBus.get().post(KtvEvent.newInstance(4, musicInfo));
                        // Once sent, the message is passed to addMessages; a failed send is only
                        // printed and does not undo the song addition.
                        KtvViewHelper.sendMusicMessage(CustomAttachment.CUSTOM_MSG_SUB_KTV_ADD, musicInfo).subscribe(chatRoomMessage -> {
                            IMNetEaseManager.get().addMessages(chatRoomMessage);
                        }, throwable -> throwable.printStackTrace());
                    }
                });
                break;
        }
    }
}
