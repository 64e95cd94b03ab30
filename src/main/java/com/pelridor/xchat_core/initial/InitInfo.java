/*
 * Holds the startup data returned by the init request: face, splash and noble resources, noble
 * rights, monster entries, a gold exchange rate and tax info; Lombok @Data generates the
 * accessors.
 */
package com.pelridor.xchat_core.initial;

import com.google.gson.annotations.SerializedName;
import com.pelridor.xchat_core.initial.bean.TaxInfo;
import com.pelridor.xchat_core.monsterhunting.bean.MonsterInitInfo;
import com.pelridor.xchat_core.noble.NobleRight;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * InitModel UI 状态
 */

@Data
public class InitInfo implements Serializable {

    private FaceComponent faceJson;

    private SplashComponent splashVo;

    private List<NobleRight> rights;

    /**
     * Gson reads this field from the JSON key nobleZip, not from the field name.
     */
    @SerializedName("nobleZip")
    private NobleResourceComponent nobleResource;

    private List<MonsterInitInfo> monsters;

    /**
     * InitPresenter treats zero as no rate and does not store it.
     */
    private double exchangeGoldRate;

    private TaxInfo tax;
}
