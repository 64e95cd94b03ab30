/*
 * Bottom-sheet dialog of room actions: it toggles the local gift-effect flag, toggles the public
 * screen, or opens the room settings or admin list. On creation it binds its layout to a
 * RoomOperationViewModel, which reads the current room state once in the dialog's constructor, and
 * it routes all clicks through onClick. onClick dismisses the dialog before acting. The only
 * asynchronous work is the public-screen toggle, whose Disposable is kept in a field and released
 * when the window detaches.
 */
package com.dratavan.erban.avroom.operation;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.ItemRoomMenuBinding;
import com.dratavan.erban.avroom.activity.RoomManagerListActivity;
import com.dratavan.erban.avroom.activity.RoomSettingActivity;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;

import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class RoomOperationDialog extends BottomSheetDialog implements View.OnClickListener {
    /**
     * Kept so that later calls can use the construction context: toasts, activity launches, system
     * services and pixel conversions.
     */
    private Context                context;
    private RoomOperationViewModel viewModel;
    private Disposable disposable;

    public RoomOperationDialog(@NonNull Context context) {
        super(context, R.style.ErbanBottomSheetDialogDimFalse);
        this.context = context;
        // Built here rather than in onCreate, so the labels reflect room state at the moment the
        // dialog is constructed, not when it is shown.
        viewModel = new RoomOperationViewModel(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_room_operation);
        // The layout's container is bound so the menu items take their visibility and text from
        // the view model and send their clicks to this dialog.
        ItemRoomMenuBinding binding = DataBindingUtil.bind(findViewById(R.id.dialog_container));
        binding.setViewModel(viewModel);
        binding.setClickListener(this);
        // design_bottom_sheet is the sheet container that the support BottomSheetDialog places the
        // content view in. The check guards against a layout without it.
        FrameLayout bottomSheet = findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(false);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            // The peek height is 89dp plus the navigation bar height when there is one. For
            // example, at density 3 this is roughly 267px, plus a 126px bar gives about 393px, so
            // the bar does not cover the collapsed items.
            int peekHeight = UIUtil.dip2px(context, 89.0);
            int extra =  DensityUtil.hasNavigationBar(context) ? DensityUtil.getNavigationBarHeight(context) : 0;
            behavior.setPeekHeight(peekHeight + extra);
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        // Stretches the dialog window over the whole screen, so the sheet can be positioned from
        // the bottom edge.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    @Override public void onClick(View v) {
        // Dismissing first means every branch, including the activity launches, runs with the
        // sheet already closing.
        dismiss();
        switch (v.getId()) {
            case R.id.layout_close_effect:
                // Both flags live on the shared AvRoomDataManager singleton, so the toggle
                // outlasts this dialog. The next RoomOperationViewModel reads mIsNeedGiftEffect to
                // choose its label.
                AvRoomDataManager.get().haveSelfChange = true;
                AvRoomDataManager.get().mIsNeedGiftEffect = !AvRoomDataManager.get().mIsNeedGiftEffect;
                Toast.makeText(context, AvRoomDataManager.get().mIsNeedGiftEffect

                        ? "礼物特效已开启" : "礼物特效已关闭", Toast.LENGTH_SHORT).show();
                break;
            case R.id.layout_close_public_screen:
                //开启关闭公屏
                RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                if (roomInfo != null) {
                    // Requests the opposite of the current closeScreen state. On success, the
                    // returned RoomInfo is passed to the IM manager so the change can be sent out.
                    // The final value is ignored, and failures are only logged.
                    disposable = AvRoomModel.get().closeScreen(roomInfo.getRoomId(), !roomInfo.isCloseScreen())
                            .flatMap(new Function<RoomInfo, SingleSource<?>>() {
                                @Override
                                public SingleSource<?> apply(RoomInfo newRoomInfo) throws Exception {
                                    return IMNetEaseManager.get().closeOpenScreen(newRoomInfo.getRoomId(), newRoomInfo);
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Logger.e(throwable, "closeScreen error");
                                }
                            });
                }
                break;
            case R.id.layout_room_setting:
                RoomSettingActivity.start(context);
                break;
            case R.id.layout_room_admin:
                RoomManagerListActivity.start(context);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.i("房间更多dialog dismiss");
        // Disposing and clearing the field stops a pending screen-toggle chain from delivering
        // after the dialog's window is gone.
        if (disposable != null){
            disposable.dispose();
            disposable = null;
        }
    }
}
