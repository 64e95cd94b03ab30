/*
 * First step of profile completion: lets the user pick a gender and stores the choice in the host
 * AddUserInfoActivity's currentStep field, 1 for men and 2 for women, which AddUserInfoFragment
 * later reads as the gender. The next button stays disabled until a choice is made, then asks the
 * activity to show the personal-info page. When third-party login data carries a gender, the
 * matching choice is made automatically.
 */
package com.dratavan.erban.ui.login.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.ui.login.AddUserInfoActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.entity.ThirdUserInfo;

/**
 * 用户性别选择界面
 */
public class GenderSelectFragment extends BaseFragment implements View.OnClickListener {

    AddUserInfoActivity activity;

    private TextView menView;
    private TextView womenView;
    private Button nextButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (AddUserInfoActivity) activity;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_gender_select;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        menView = view.findViewById(R.id.tv_gender_men);
        womenView = view.findViewById(R.id.tv_gender_women);
        nextButton = view.findViewById(R.id.btn_next);
    }

    @Override
    public void initiate() {
        menView.setOnClickListener(this);
        womenView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Disabled before the preselect, so it is enabled only if preselectGender makes a choice.
        nextButton.setEnabled(false);

        preselectGender();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 如果选择的是男性
        if (id == menView.getId()) {
            // currentStep doubles as the gender code consumed by
            // AddUserInfoFragment.submitUserInfo.
            activity.currentStep = 1;
            menView.setBackgroundResource(R.mipmap.ic_gender_men_selected);
            womenView.setBackgroundResource(R.mipmap.ic_gender_women_unselected);
            nextButton.setEnabled(true);
        }
        // 如果选择的是女性
        else if (id == womenView.getId()) {
            activity.currentStep = 2;
            menView.setBackgroundResource(R.mipmap.ic_gender_men_unselected);
            womenView.setBackgroundResource(R.mipmap.ic_gender_women_selected);
            nextButton.setEnabled(true);
        } else if (id == nextButton.getId()) {
           activity.showPersonalInfo();
        }
    }

    /**
     * 如果第三方获取到了性别，根据第三方信息预选择性别
     */
    private void preselectGender() {
        ThirdUserInfo thirdUserInfo = AuthModel.get().getThirdUserInfo();
        if (thirdUserInfo != null && !StringUtil.isEmpty(thirdUserInfo.getUserGender())) {
            if (thirdUserInfo.getUserGender().equals("m")) {
                onClick(menView);
            } else {
                onClick(womenView);
            }
        }
    }
}
