/*
 * Resolves Android data binding lookups for this app in three steps: getLayoutId turns a root view
 * tag such as "layout/fragment_me_0" into a layout id from com.pelridor.tutu.R, getDataBinder
 * turns that id plus a view into the matching binding from com.pelridor.erban.databinding, and
 * convertBrIdToString turns a numeric variable index into its name. Both switches cover the same
 * 51 layouts, one case each. No state is kept between calls apart from the static name table, so
 * each lookup is a plain switch or array read. Unknown input yields 0 or null.
 */
package android.databinding;

import android.view.View;

import com.pelridor.erban.databinding.ActivityAddTeamMemberBinding;
import com.pelridor.erban.databinding.ActivityAddTeamMemberSearchListBinding;
import com.pelridor.erban.databinding.ActivityBoxHelpBinding;
import com.pelridor.erban.databinding.ActivityBoxPrizeBinding;
import com.pelridor.erban.databinding.ActivityBoxPrizeRecordBinding;
import com.pelridor.erban.databinding.ActivityCreateTeamMessageBinding;
import com.pelridor.erban.databinding.ActivityDecorationStoreBinding;
import com.pelridor.erban.databinding.ActivityLuckyMoneyCreationBinding;
import com.pelridor.erban.databinding.ActivityLuckyMoneyDetailBinding;
import com.pelridor.erban.databinding.ActivityModifyPwdBinding;
import com.pelridor.erban.databinding.ActivityRoomSettingBinding;
import com.pelridor.erban.databinding.ActivitySelectFriendBinding;
import com.pelridor.erban.databinding.ActivitySettingBinding;
import com.pelridor.erban.databinding.ActivityTeamManagementBinding;
import com.pelridor.erban.databinding.ActivityTeamMemberListBinding;
import com.pelridor.erban.databinding.ActivityTeamMemberSearchListBinding;
import com.pelridor.erban.databinding.ActivityTeamWeeklyBillBinding;
import com.pelridor.erban.databinding.ActivityTeamWeeklyBillSearchBinding;
import com.pelridor.erban.databinding.ActivityTreasureBoxBinding;
import com.pelridor.erban.databinding.ActivityUpdateTeamNameBinding;
import com.pelridor.erban.databinding.ActivityVerifyPhoneBinding;
import com.pelridor.erban.databinding.DialogBottomGiftBinding;
import com.pelridor.erban.databinding.DialogBuyKeyBinding;
import com.pelridor.erban.databinding.DialogGiftAllServiceBinding;
import com.pelridor.erban.databinding.DialogGiftAllServiceLevelOneBinding;
import com.pelridor.erban.databinding.DialogGiftAllServiceLevelThreeBinding;
import com.pelridor.erban.databinding.DialogGiftAllServiceLevelTwoBinding;
import com.pelridor.erban.databinding.DialogKeyDeficiencyBinding;
import com.pelridor.erban.databinding.DialogLevelUpBinding;
import com.pelridor.erban.databinding.DialogMonsterBinding;
import com.pelridor.erban.databinding.FragmentAvRoomGameBinding;
import com.pelridor.erban.databinding.FragmentCharmListBinding;
import com.pelridor.erban.databinding.FragmentChatroomGameMainBinding;
import com.pelridor.erban.databinding.FragmentMeBinding;
import com.pelridor.erban.databinding.FragmentRecyclerViewBindNoBgBinding;
import com.pelridor.erban.databinding.FragmentRexylerviewBindBinding;
import com.pelridor.erban.databinding.FragmentRoomCharmRankingListBinding;
import com.pelridor.erban.databinding.FragmentTeamListBinding;
import com.pelridor.erban.databinding.HeaderTeamCurrencyBillBinding;
import com.pelridor.erban.databinding.ItemAddTeamMemberBinding;
import com.pelridor.erban.databinding.ItemCarShopBinding;
import com.pelridor.erban.databinding.HeadWearShopItemBinding;
import com.pelridor.erban.databinding.ItemLuckyMoneyMemberListBinding;
import com.pelridor.erban.databinding.ItemMyHeadWearBinding;
import com.pelridor.erban.databinding.ItemTeamListBinding;
import com.pelridor.erban.databinding.ItemTeamMemberListBinding;
import com.pelridor.erban.databinding.ItemTeamWeeklyBillTranscationRecordBinding;
import com.pelridor.erban.databinding.ListItemHomeMonsterBinding;
import com.pelridor.erban.databinding.ListItemPriceBinding;
import com.pelridor.erban.databinding.ListItemPriceRecordBinding;
import com.pelridor.erban.databinding.WalletFragmentGoldBinding;
import com.pelridor.tutu.R;

/**
 * Maps layout resource ids, root view tags and binding variable ids to the generated binding
 * classes in com.pelridor.erban.databinding. Every layout listed in getDataBinder needs a
 * matching tag case in getLayoutId, and the reverse, or one of the two lookups misses it.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 19;

    public DataBinderMapper() {
    }

    /**
     * Binds an already inflated single-root view to the binding for layoutId by calling that
     * class's static bind(view, component). The component is handed on unchanged, and each case
     * returns at once, so case order has no effect. For example, layoutId R.layout.fragment_me
     * returns FragmentMeBinding.bind(view, component). An id with no case, including the 0 that
     * getLayoutId gives for an unknown tag, reaches the null return below.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        switch(layoutId) {
        case R.layout.dialog_bottom_gift:
            return DialogBottomGiftBinding.bind(view, component);
        case R.layout.header_team_currency_bill:
            return HeaderTeamCurrencyBillBinding.bind(view, component);
        case R.layout.activity_update_team_name:
            return ActivityUpdateTeamNameBinding.bind(view, component);
        case R.layout.fragment_me:
            return FragmentMeBinding.bind(view, component);
        case R.layout.activity_team_management:
            return ActivityTeamManagementBinding.bind(view, component);
        case R.layout.activity_team_member_list:
            return ActivityTeamMemberListBinding.bind(view, component);
        // Bound by HeadWearShopItemBinding, whose name does not follow the layout name the way the
        // other pairings do. Look this pairing up by layout id, and keep it apart from
        // item_my_head_wear, which has its own binding.
        case R.layout.item_head_wear:
            return HeadWearShopItemBinding.bind(view, component);
        case R.layout.item_team_member_list:
            return ItemTeamMemberListBinding.bind(view, component);
        case R.layout.fragment_charm_list:
            return FragmentCharmListBinding.bind(view, component);
        // dialog_gift_all_service and its level_one, level_two and level_three variants are four
        // distinct layouts with four distinct bindings. Each must keep its own case here and its
        // own tag in getLayoutId.
        case R.layout.dialog_gift_all_service:
            return DialogGiftAllServiceBinding.bind(view, component);
        case R.layout.activity_lucky_money_creation:
            return ActivityLuckyMoneyCreationBinding.bind(view, component);
        case R.layout.activity_verify_phone:
            return ActivityVerifyPhoneBinding.bind(view, component);
        case R.layout.fragment_room_charm_ranking_list:
            return FragmentRoomCharmRankingListBinding.bind(view, component);
        // The layout name keeps the spelling "transcation", and its tag in getLayoutId spells it
        // the same way, since tags are compared as exact strings.
        case R.layout.item_team_weekly_bill_transcation_record:
            return ItemTeamWeeklyBillTranscationRecordBinding.bind(view, component);
        case R.layout.activity_modify_pwd:
            return ActivityModifyPwdBinding.bind(view, component);
        case R.layout.activity_team_weekly_bill_search:
            return ActivityTeamWeeklyBillSearchBinding.bind(view, component);
        case R.layout.dialog_level_up:
            return DialogLevelUpBinding.bind(view, component);
        case R.layout.activity_treasure_box:
            return ActivityTreasureBoxBinding.bind(view, component);
        // fragment_recycler_view_bind_no_bg and fragment_rexylerview_bind, further down, are
        // separate layouts with separate bindings despite their similar names.
        case R.layout.fragment_recycler_view_bind_no_bg:
            return FragmentRecyclerViewBindNoBgBinding.bind(view, component);
        case R.layout.activity_create_team_message:
            return ActivityCreateTeamMessageBinding.bind(view, component);
        case R.layout.activity_add_team_member_search_list:
            return ActivityAddTeamMemberSearchListBinding.bind(view, component);
        case R.layout.item_team_list:
            return ItemTeamListBinding.bind(view, component);
        case R.layout.dialog_monster:
            return DialogMonsterBinding.bind(view, component);
        case R.layout.item_lucky_money_member_list:
            return ItemLuckyMoneyMemberListBinding.bind(view, component);
        case R.layout.item_car_shop:
            return ItemCarShopBinding.bind(view, component);
        case R.layout.activity_box_prize_record:
            return ActivityBoxPrizeRecordBinding.bind(view, component);
        case R.layout.list_item_price_record:
            return ListItemPriceRecordBinding.bind(view, component);
        case R.layout.activity_team_weekly_bill:
            return ActivityTeamWeeklyBillBinding.bind(view, component);
        case R.layout.activity_room_setting:
            return ActivityRoomSettingBinding.bind(view, component);
        case R.layout.dialog_buy_key:
            return DialogBuyKeyBinding.bind(view, component);
        case R.layout.dialog_gift_all_service_level_two:
            return DialogGiftAllServiceLevelTwoBinding.bind(view, component);
        case R.layout.activity_decoration_store:
            return ActivityDecorationStoreBinding.bind(view, component);
        case R.layout.wallet_fragment_gold:
            return WalletFragmentGoldBinding.bind(view, component);
        // Spelled "rexylerview" in the layout id, the binding class and the tag string. The tag
        // string in getLayoutId has to change with any rename of the layout.
        case R.layout.fragment_rexylerview_bind:
            return FragmentRexylerviewBindBinding.bind(view, component);
        case R.layout.item_my_head_wear:
            return ItemMyHeadWearBinding.bind(view, component);
        case R.layout.dialog_key_deficiency:
            return DialogKeyDeficiencyBinding.bind(view, component);
        case R.layout.activity_add_team_member:
            return ActivityAddTeamMemberBinding.bind(view, component);
        case R.layout.fragment_av_room_game:
            return FragmentAvRoomGameBinding.bind(view, component);
        case R.layout.list_item_home_monster:
            return ListItemHomeMonsterBinding.bind(view, component);
        case R.layout.fragment_chatroom_game_main:
            return FragmentChatroomGameMainBinding.bind(view, component);
        case R.layout.dialog_gift_all_service_level_three:
            return DialogGiftAllServiceLevelThreeBinding.bind(view, component);
        case R.layout.activity_box_prize:
            return ActivityBoxPrizeBinding.bind(view, component);
        case R.layout.list_item_price:
            return ListItemPriceBinding.bind(view, component);
        case R.layout.item_add_team_member:
            return ItemAddTeamMemberBinding.bind(view, component);
        case R.layout.activity_setting:
            return ActivitySettingBinding.bind(view, component);
        case R.layout.activity_team_member_search_list:
            return ActivityTeamMemberSearchListBinding.bind(view, component);
        case R.layout.dialog_gift_all_service_level_one:
            return DialogGiftAllServiceLevelOneBinding.bind(view, component);
        case R.layout.activity_lucky_money_detail:
            return ActivityLuckyMoneyDetailBinding.bind(view, component);
        case R.layout.fragment_team_list:
            return FragmentTeamListBinding.bind(view, component);
        case R.layout.activity_select_friend:
            return ActivitySelectFriendBinding.bind(view, component);
        case R.layout.activity_box_help:
            return ActivityBoxHelpBinding.bind(view, component);
        }
        // Reached for any id with no case above, so callers get null instead of a binding and must
        // check for it before use.
        return null;
    }
    /**
     * Array form, for a layout whose content has several root views. It returns null for every
     * layoutId, so none of the 51 layouts is bound through this path.
     */
    ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
            return null;
    }
    /**
     * Maps the tag string on a layout's root view back to its layout id. Only the exact form
     * "layout/<name>_0" is matched. For example, "layout/fragment_me_0" yields
     * R.layout.fragment_me, while "layout/fragment_me_1" or "layout-land/fragment_me_0" yields 0.
     */
    int getLayoutId(String tag) {
        // A view without a tag gets 0 here, before the switch, because a Java switch on a null
        // String throws a NullPointerException.
        if (tag == null) {
            return 0;
        }
        // A String switch compares by hashCode and then equals, so matching is exact and
        // case-sensitive, and the order of the cases carries no meaning.
        switch(tag) {
            case "layout/fragment_chatroom_game_main_0":
                return R.layout.fragment_chatroom_game_main;
            case "layout/item_add_team_member_0":
                return R.layout.item_add_team_member;
            case "layout/dialog_bottom_gift_0":
                return R.layout.dialog_bottom_gift;
            case "layout/fragment_me_0":
                return R.layout.fragment_me;
            case "layout/fragment_charm_list_0":
                return R.layout.fragment_charm_list;
            case "layout/activity_team_management_0":
                return R.layout.activity_team_management;
            case "layout/activity_lucky_money_creation_0":
                return R.layout.activity_lucky_money_creation;
            case "layout/activity_setting_0":
                return R.layout.activity_setting;
            case "layout/dialog_gift_all_service_level_one_0":
                return R.layout.dialog_gift_all_service_level_one;
            case "layout/dialog_gift_all_service_level_two_0":
                return R.layout.dialog_gift_all_service_level_two;
            case "layout/activity_treasure_box_0":
                return R.layout.activity_treasure_box;
            case "layout/fragment_team_list_0":
                return R.layout.fragment_team_list;
            case "layout/activity_select_friend_0":
                return R.layout.activity_select_friend;
            case "layout/activity_box_help_0":
                return R.layout.activity_box_help;
            case "layout/item_lucky_money_member_list_0":
                return R.layout.item_lucky_money_member_list;
            case "layout/activity_lucky_money_detail_0":
                return R.layout.activity_lucky_money_detail;
            case "layout/activity_decoration_store_0":
                return R.layout.activity_decoration_store;
            case "layout/list_item_price_record_0":
                return R.layout.list_item_price_record;
            case "layout/fragment_recycler_view_bind_no_bg_0":
                return R.layout.fragment_recycler_view_bind_no_bg;
            case "layout/dialog_level_up_0":
                return R.layout.dialog_level_up;
            case "layout/activity_team_member_list_0":
                return R.layout.activity_team_member_list;
            case "layout/activity_team_weekly_bill_search_0":
                return R.layout.activity_team_weekly_bill_search;
            case "layout/fragment_av_room_game_0":
                return R.layout.fragment_av_room_game;
            case "layout/activity_team_weekly_bill_0":
                return R.layout.activity_team_weekly_bill;
            case "layout/activity_add_team_member_search_list_0":
                return R.layout.activity_add_team_member_search_list;
            case "layout/item_team_list_0":
                return R.layout.item_team_list;
            case "layout/activity_box_prize_0":
                return R.layout.activity_box_prize;
            case "layout/dialog_key_deficiency_0":
                return R.layout.dialog_key_deficiency;
            case "layout/activity_verify_phone_0":
                return R.layout.activity_verify_phone;
            case "layout/fragment_rexylerview_bind_0":
                return R.layout.fragment_rexylerview_bind;
            case "layout/fragment_room_charm_ranking_list_0":
                return R.layout.fragment_room_charm_ranking_list;
            case "layout/activity_update_team_name_0":
                return R.layout.activity_update_team_name;
            case "layout/activity_modify_pwd_0":
                return R.layout.activity_modify_pwd;
            case "layout/list_item_price_0":
                return R.layout.list_item_price;
            case "layout/item_team_member_list_0":
                return R.layout.item_team_member_list;
            case "layout/item_team_weekly_bill_transcation_record_0":
                return R.layout.item_team_weekly_bill_transcation_record;
            case "layout/activity_add_team_member_0":
                return R.layout.activity_add_team_member;
            case "layout/wallet_fragment_gold_0":
                return R.layout.wallet_fragment_gold;
            case "layout/item_car_shop_0":
                return R.layout.item_car_shop;
            case "layout/activity_room_setting_0":
                return R.layout.activity_room_setting;
            case "layout/activity_team_member_search_list_0":
                return R.layout.activity_team_member_search_list;
            case "layout/activity_create_team_message_0":
                return R.layout.activity_create_team_message;
            case "layout/header_team_currency_bill_0":
                return R.layout.header_team_currency_bill;
            case "layout/dialog_gift_all_service_level_three_0":
                return R.layout.dialog_gift_all_service_level_three;
            case "layout/dialog_monster_0":
                return R.layout.dialog_monster;
            case "layout/item_my_head_wear_0":
                return R.layout.item_my_head_wear;
            case "layout/list_item_home_monster_0":
                return R.layout.list_item_home_monster;
            case "layout/item_head_wear_0":
                return R.layout.item_head_wear;
            case "layout/activity_box_prize_record_0":
                return R.layout.activity_box_prize_record;
            case "layout/dialog_gift_all_service_0":
                return R.layout.dialog_gift_all_service;
            case "layout/dialog_buy_key_0":
                return R.layout.dialog_buy_key;
        }
            // For an unlisted tag, 0 is returned. No case in getDataBinder matches 0, so following
            // this result through that method ends in null.
            return 0;
    }
    /**
     * Returns the name stored at position localId in InnerBrLookup.sKeys. Valid indexes run from 0
     * to 17: 0 gives "_all", 10 gives "position" and 17 gives "walletInfo".
     */
    String convertBrIdToString(int localId) {
        // Both ends are checked, so an index such as -1 or 18 returns null instead of throwing
        // ArrayIndexOutOfBoundsException.
        if (localId < 0 || localId >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[localId];
    }
    /**
     * As a separate nested class, its array is created the first time convertBrIdToString reads
     * it, not when DataBinderMapper itself is loaded.
     */
    private static class InnerBrLookup {
        /**
         * Eighteen names, with "_all" first and the rest in alphabetical order. A name's position
         * is its lookup key, so inserting a name shifts every later index by one and changes what
         * existing indexes return.
         */
        static String[] sKeys = new String[]{
            "_all"
            ,"carInfo"
            ,"click"
            ,"giftBean"
            ,"hasAnimationEffect"
            ,"headWearInfo"
            ,"isExper"
            ,"isSelf"
            ,"memberInfo"
            ,"monsterInfo"
            ,"position"
            ,"prizeRecord"
            ,"roomInfo"
            ,"teamInfo"
            ,"transactionRecordInfo"
            ,"userInfo"
            ,"viewmodel"
            ,"walletInfo"};
    }
}
