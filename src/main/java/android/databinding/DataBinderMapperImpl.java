/*
 * Turns Android data-binding lookups into concrete binding objects for this app's layouts. A view
 * tag of the form "layout/<name>_0" becomes a layout resource id through getLayoutId, which reads
 * a static map. That id and the tagged view then go to getDataBinder, whose switch checks the tag
 * again and constructs the binding class paired with that layout. A second getDataBinder overload
 * handles a layout bound over an array of root views, and convertBrIdToString turns a small
 * integer id into a variable name from a static array. Both tables live in nested classes that are
 * filled once, on first use, and are only read after that, so no instance state is shared.
 */
package android.databinding;

import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.databinding.MusicBoxBinding;
import com.dratavan.erban.databinding.SearchBinding;
import com.dratavan.erban.databinding.TitleBarTextBinding;
import com.dratavan.erban.databinding.SvgaFragmentBinding;
import com.dratavan.erban.databinding.HomeViewPagerBinding;
import com.dratavan.erban.databinding.RoomSettingBinding;
import com.dratavan.erban.databinding.IndicatorViewPagerBinding;
import com.dratavan.erban.databinding.AccountSettingBinding;
import com.dratavan.erban.databinding.ActivityIconBinding;
import com.dratavan.erban.databinding.MagicIndicatorBinding;
import com.dratavan.erban.databinding.TeamSettingsBinding;
import com.dratavan.erban.databinding.TeamMemberListBinding;
import com.dratavan.erban.databinding.ChatSearchBinding;
import com.dratavan.erban.databinding.FamilyCurrencyBinding;
import com.dratavan.erban.databinding.FamilyCurrencySearchBinding;
import com.dratavan.erban.databinding.TreasureBoxBinding;
import com.dratavan.erban.databinding.TeamNameBinding;
import com.dratavan.erban.databinding.UserInfoBinding;
import com.dratavan.erban.databinding.PhoneRegisterBinding;
import com.dratavan.erban.databinding.IndicatorPagerBinding;
import com.dratavan.erban.databinding.WalletInfoBinding;
import com.dratavan.erban.databinding.TopIndicatorPagerBinding;
import com.dratavan.erban.databinding.GiftSendDialogBinding;
import com.dratavan.erban.databinding.BuyKeyBinding;
import com.dratavan.erban.databinding.GiftLightItemBinding;
import com.dratavan.erban.databinding.GiftAvatarBinding;
import com.dratavan.erban.databinding.GiftCloseBinding;
import com.dratavan.erban.databinding.GiftRoomBinding;
import com.dratavan.erban.databinding.MemberListBinding;
import com.dratavan.erban.databinding.ItemTextActionBinding;
import com.dratavan.erban.databinding.ItemErrorsBinding;
import com.dratavan.erban.databinding.DialogKtvSelectSongBinding;
import com.dratavan.erban.databinding.ItemLevelUpBinding;
import com.dratavan.erban.databinding.ItemMonsterNoticeBinding;
import com.dratavan.erban.databinding.ItemRoomMenuBinding;
import com.dratavan.erban.databinding.AvroomBinding;
import com.dratavan.erban.databinding.RoomDetailBinding;
import com.dratavan.erban.databinding.WebViewBinding;
import com.dratavan.erban.databinding.UserInfoBinding2;
import com.dratavan.erban.databinding.RefreshRecyclerBinding;
import com.dratavan.erban.databinding.PublicChatHallBinding;
import com.dratavan.erban.databinding.WebPageBinding;
import com.dratavan.erban.databinding.MsRefreshRecyclerBinding;
import com.dratavan.erban.databinding.ListRefreshRecyclerBinding;
import com.dratavan.erban.databinding.CharmRankingsBinding;
import com.dratavan.erban.databinding.SmartRefreshRecyclerBinding;
import com.dratavan.erban.databinding.StatusSwipeClickBinding;
import com.dratavan.erban.databinding.UserInfoBinding3;
import com.dratavan.erban.databinding.UserWallGiftBinding;
import com.dratavan.erban.databinding.WalletGoldBinding;
import com.dratavan.erban.databinding.StatusSwipeListBinding;
import com.dratavan.erban.databinding.ViewModelListBinding;
import com.dratavan.erban.databinding.HeaderTeamCurrencyBillBinding;
import com.dratavan.erban.databinding.ItemAddTeamMemberBinding;
import com.dratavan.erban.databinding.ItemCarGarageNormalBinding;
import com.dratavan.erban.databinding.ActivityAddTeamMemberSearchListBinding;
import com.dratavan.erban.databinding.CarShopItemBinding;
import com.dratavan.erban.databinding.HeadWearShopItemBinding;
import com.dratavan.erban.databinding.ItemLuckyMoneyMemberListBinding;
import com.dratavan.erban.databinding.HeadWearItemBinding;
import com.dratavan.erban.databinding.TeamInfoItemBinding;
import com.dratavan.erban.databinding.TeamMemberItemBinding;
import com.dratavan.erban.databinding.TeamTransactionRecordItemBinding;
import com.dratavan.erban.databinding.EmptyViewBinding;
import com.dratavan.erban.databinding.TitleBarBinding;
import com.dratavan.erban.databinding.CarInfoBinding;
import com.dratavan.erban.databinding.FamilyCardBinding;
import com.dratavan.erban.databinding.LayoutUserMagicWallBinding;
import com.dratavan.erban.databinding.ListItemDialogGiftBinding;
import com.dratavan.erban.databinding.ListItemDialogMagicBinding;
import com.dratavan.erban.databinding.ListItemHomeMonsterBinding;
import com.dratavan.erban.databinding.ListItemKtvRoomBinding;
import com.dratavan.erban.databinding.KtvMusicItemBinding;
import com.dratavan.erban.databinding.KtvMusicCoverBinding;
import com.dratavan.erban.databinding.KtvSingingItemBinding;
import com.dratavan.erban.databinding.PrizeAvatarBinding;
import com.dratavan.erban.databinding.PrizeDetailBinding;
import com.dratavan.erban.databinding.GiftNumberBinding;
import com.dratavan.erban.databinding.VoiceRecordBinding;
import com.dratavan.erban.databinding.ActivityBillsBinding;
import com.dratavan.erban.databinding.DateListBinding;
import com.dratavan.erban.databinding.TitleItemBinding;
import com.dratavan.erban.databinding.TipsListBinding;
import com.dratavan.erban.databinding.SegmentTabBinding;
import com.dratavan.erban.databinding.TeamSettingBinding;
import com.dratavan.erban.databinding.CarDetailBinding;
import com.dratavan.erban.databinding.LoginBinding;
import com.dratavan.erban.databinding.IndicatorViewPagerBinding2;
import com.dratavan.erban.databinding.SongHistoryBinding;
import com.dratavan.erban.databinding.MsListBinding;
import com.dratavan.erban.databinding.KtvMusicListBinding;
import com.dratavan.erban.databinding.TitleMusicBinding;
import com.dratavan.erban.databinding.LuckyMoneySendBinding;
import com.dratavan.erban.databinding.LuckyMoneyDetailBinding;
import com.dratavan.erban.databinding.ActivityModifyPwdBinding;
import com.dratavan.erban.databinding.ActivityMonsterHuntingBinding;
import com.dratavan.erban.databinding.ActivityMyDecorationBinding;
import com.dratavan.erban.databinding.ActivityPublicChatHallAitFriendsBinding;
import com.dratavan.erban.databinding.ActivityPublicChatHallBinding;
import com.dratavan.erban.databinding.ActivityPublicChatHallRelatedToMeBinding;

import java.util.HashMap;

/**
 * Extends the library's DataBinderMapper and overrides all four of its lookups. The class has no
 * fields of its own, so one instance can serve every caller, and each call depends only on its
 * arguments and the static tables below.
 */
class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Nothing needs setting up, because every lookup reads static data held by InnerBrLookup and
     * InnerLayoutIdLookup; constructing this object does no work and can be repeated freely.
     */
    public DataBinderMapperImpl() {
    }

    /**
     * The array is held in a nested class so that it is built only when convertBrIdToString first
     * touches InnerBrLookup.sKeys, not when DataBinderMapperImpl itself is loaded; Java
     * initializes a nested class on the first use of its static field.
     */
    private static class InnerBrLookup {
        /**
         * Each name's position is its id: convertBrIdToString(0) gives "_all", 1 gives "carInfo"
         * and 23 gives "walletInfo". Inserting, removing or reordering an entry shifts the name
         * returned for every later id. "viewModel" and "viewmodel" differ only in case and are
         * kept as two separate ids, 21 and 22. The array holds 24 names, so valid ids run from 0
         * to 23.
         */
        static String[] sKeys = new String[]{"_all", "carInfo", "click", "giftBean", "hasAnimationEffect", "headWearInfo", "isExper", "isSelf", "item", "ktvModel", "ktvRoomInfo", "memberInfo", "model", "monsterInfo", "musicInfo", "position", "prizeRecord", "roomInfo", "teamInfo", "transactionRecordInfo", "userInfo", "viewModel", "viewmodel", "walletInfo"};
    }

    // Maps a layout tag ("layout/<name>_0") to its layout resource id.
    private static class InnerLayoutIdLookup {
        /**
         * The reference is final but the map stays mutable. Only the static block below writes to
         * it, during class initialization, which the JVM runs once and finishes before any other
         * thread can read sKeys. The constructor argument is only an initial sizing hint, and the
         * map resizes itself as entries are added, so that number does not cap how many tags it
         * can hold.
         */
        static final HashMap<String, Integer> sKeys = new HashMap(110);

        static {
            // Each key must match, character for character, the tag string that the paired
            // getDataBinder case compares against, because getLayoutId does an exact HashMap
            // lookup. A tag with no entry here makes getLayoutId return 0 even if the switch has a
            // case for its layout. Insertion order has no effect, and putting the same key twice
            // would keep only the later value.
            sKeys.put("layout/activity_add_music_list_0", Integer.valueOf(R.layout.activity_add_music_list));
            sKeys.put("layout/activity_add_team_member_0", Integer.valueOf(R.layout.activity_add_team_member));
            sKeys.put("layout/activity_add_team_member_search_list_0", Integer.valueOf(R.layout.activity_add_team_member_search_list));
            sKeys.put("layout/activity_audiorecord_0", Integer.valueOf(R.layout.activity_audiorecord));
            sKeys.put("layout/activity_bills_0", Integer.valueOf(R.layout.activity_bills));
            sKeys.put("layout/activity_bills_gift_0", Integer.valueOf(R.layout.activity_bills_gift));
            sKeys.put("layout/activity_box_help_0", Integer.valueOf(R.layout.activity_box_help));
            sKeys.put("layout/activity_box_prize_0", Integer.valueOf(R.layout.activity_box_prize));
            sKeys.put("layout/activity_box_prize_record_0", Integer.valueOf(R.layout.activity_box_prize_record));
            sKeys.put("layout/activity_create_team_message_0", Integer.valueOf(R.layout.activity_create_team_message));
            sKeys.put("layout/activity_decoration_send_0", Integer.valueOf(R.layout.activity_decoration_send));
            sKeys.put("layout/activity_decoration_store_0", Integer.valueOf(R.layout.activity_decoration_store));
            sKeys.put("layout/activity_erban_qq_bind_login_0", Integer.valueOf(R.layout.activity_erban_qq_bind_login));
            sKeys.put("layout/activity_ktv_room_list_0", Integer.valueOf(R.layout.activity_ktv_room_list));
            sKeys.put("layout/activity_ktv_search_song_0", Integer.valueOf(R.layout.activity_ktv_search_song));
            sKeys.put("layout/activity_ktv_select_song_0", Integer.valueOf(R.layout.activity_ktv_select_song));
            sKeys.put("layout/activity_ktv_song_list_0", Integer.valueOf(R.layout.activity_ktv_song_list));
            sKeys.put("layout/activity_local_music_list_0", Integer.valueOf(R.layout.activity_local_music_list));
            sKeys.put("layout/activity_lucky_money_creation_0", Integer.valueOf(R.layout.activity_lucky_money_creation));
            sKeys.put("layout/activity_lucky_money_detail_0", Integer.valueOf(R.layout.activity_lucky_money_detail));
            sKeys.put("layout/activity_modify_pwd_0", Integer.valueOf(R.layout.activity_modify_pwd));
            sKeys.put("layout/activity_monster_hunting_0", Integer.valueOf(R.layout.activity_monster_hunting));
            sKeys.put("layout/activity_my_decoration_0", Integer.valueOf(R.layout.activity_my_decoration));
            // The public chat hall layouts each get their own key. The tags share the
            // "layout/activity_public_chat_hall" prefix, but the map hashes and compares whole
            // strings, so a shared prefix never makes one tag resolve to another layout's id.
            sKeys.put("layout/activity_public_chat_hall_0", Integer.valueOf(R.layout.activity_public_chat_hall));
            sKeys.put("layout/activity_public_chat_hall_ait_friends_0", Integer.valueOf(R.layout.activity_public_chat_hall_ait_friends));
            sKeys.put("layout/activity_public_chat_hall_related_to_me_0", Integer.valueOf(R.layout.activity_public_chat_hall_related_to_me));
            sKeys.put("layout/activity_public_chat_hall_search_friends_0", Integer.valueOf(R.layout.activity_public_chat_hall_search_friends));
            sKeys.put("layout/activity_qq_login_select_member_type_0", Integer.valueOf(R.layout.activity_qq_login_select_member_type));
            sKeys.put("layout/activity_room_online_user_0", Integer.valueOf(R.layout.activity_room_online_user));
            sKeys.put("layout/activity_room_rank_list_0", Integer.valueOf(R.layout.activity_room_rank_list));
            sKeys.put("layout/activity_room_setting_0", Integer.valueOf(R.layout.activity_room_setting));
            sKeys.put("layout/activity_select_friend_0", Integer.valueOf(R.layout.activity_select_friend));
            sKeys.put("layout/activity_setting_0", Integer.valueOf(R.layout.activity_setting));
            sKeys.put("layout/activity_splash_0", Integer.valueOf(R.layout.activity_splash));
            sKeys.put("layout/activity_team_management_0", Integer.valueOf(R.layout.activity_team_management));
            sKeys.put("layout/activity_team_member_list_0", Integer.valueOf(R.layout.activity_team_member_list));
            sKeys.put("layout/activity_team_member_search_list_0", Integer.valueOf(R.layout.activity_team_member_search_list));
            sKeys.put("layout/activity_team_weekly_bill_0", Integer.valueOf(R.layout.activity_team_weekly_bill));
            sKeys.put("layout/activity_team_weekly_bill_search_0", Integer.valueOf(R.layout.activity_team_weekly_bill_search));
            sKeys.put("layout/activity_treasure_box_0", Integer.valueOf(R.layout.activity_treasure_box));
            sKeys.put("layout/activity_update_team_name_0", Integer.valueOf(R.layout.activity_update_team_name));
            sKeys.put("layout/activity_user_info_0", Integer.valueOf(R.layout.activity_user_info));
            sKeys.put("layout/activity_verify_phone_0", Integer.valueOf(R.layout.activity_verify_phone));
            sKeys.put("layout/activity_wallet_0", Integer.valueOf(R.layout.activity_wallet));
            sKeys.put("layout/activity_wallet_gold_0", Integer.valueOf(R.layout.activity_wallet_gold));
            sKeys.put("layout/activity_withdraw_bills_0", Integer.valueOf(R.layout.activity_withdraw_bills));
            // Dialog layouts use the same "layout/<name>_0" key form as activity layouts, so one
            // lookup path serves every kind of layout listed here.
            sKeys.put("layout/dialog_bottom_gift_0", Integer.valueOf(R.layout.dialog_bottom_gift));
            sKeys.put("layout/dialog_buy_key_0", Integer.valueOf(R.layout.dialog_buy_key));
            sKeys.put("layout/dialog_gift_all_service_0", Integer.valueOf(R.layout.dialog_gift_all_service));
            sKeys.put("layout/dialog_gift_all_service_level_one_0", Integer.valueOf(R.layout.dialog_gift_all_service_level_one));
            sKeys.put("layout/dialog_gift_all_service_level_three_0", Integer.valueOf(R.layout.dialog_gift_all_service_level_three));
            sKeys.put("layout/dialog_gift_all_service_level_two_0", Integer.valueOf(R.layout.dialog_gift_all_service_level_two));
            sKeys.put("layout/dialog_key_deficiency_0", Integer.valueOf(R.layout.dialog_key_deficiency));
            sKeys.put("layout/dialog_ktv_commit_error_0", Integer.valueOf(R.layout.dialog_ktv_commit_error));
            sKeys.put("layout/dialog_ktv_select_song_0", Integer.valueOf(R.layout.dialog_ktv_select_song));
            sKeys.put("layout/dialog_level_up_0", Integer.valueOf(R.layout.dialog_level_up));
            sKeys.put("layout/dialog_monster_0", Integer.valueOf(R.layout.dialog_monster));
            sKeys.put("layout/dialog_room_operation_0", Integer.valueOf(R.layout.dialog_room_operation));
            sKeys.put("layout/fragment_av_room_game_0", Integer.valueOf(R.layout.fragment_av_room_game));
            sKeys.put("layout/fragment_chatroom_game_main_0", Integer.valueOf(R.layout.fragment_chatroom_game_main));
            sKeys.put("layout/fragment_common_web_view_0", Integer.valueOf(R.layout.fragment_common_web_view));
            sKeys.put("layout/fragment_me_0", Integer.valueOf(R.layout.fragment_me));
            sKeys.put("layout/fragment_my_car_0", Integer.valueOf(R.layout.fragment_my_car));
            // The key follows the layout file name exactly as it is spelled, because lookups
            // compare strings. A tag reaches R.layout.fragment_public_chat_hall_my_mesage only if
            // it contains that same text.
            sKeys.put("layout/fragment_public_chat_hall_my_mesage_0", Integer.valueOf(R.layout.fragment_public_chat_hall_my_mesage));
            sKeys.put("layout/fragment_ranking_0", Integer.valueOf(R.layout.fragment_ranking));
            sKeys.put("layout/fragment_recycler_view_bind_no_bg_0", Integer.valueOf(R.layout.fragment_recycler_view_bind_no_bg));
            sKeys.put("layout/fragment_rexylerview_bind_0", Integer.valueOf(R.layout.fragment_rexylerview_bind));
            sKeys.put("layout/fragment_room_charm_list_0", Integer.valueOf(R.layout.fragment_room_charm_list));
            sKeys.put("layout/fragment_room_charm_ranking_list_0", Integer.valueOf(R.layout.fragment_room_charm_ranking_list));
            sKeys.put("layout/fragment_team_list_0", Integer.valueOf(R.layout.fragment_team_list));
            sKeys.put("layout/fragment_user_info_0", Integer.valueOf(R.layout.fragment_user_info));
            sKeys.put("layout/fragment_user_info_gift_0", Integer.valueOf(R.layout.fragment_user_info_gift));
            sKeys.put("layout/fragment_wallet_gold_0", Integer.valueOf(R.layout.fragment_wallet_gold));
            sKeys.put("layout/fragment_xrexylerview_0", Integer.valueOf(R.layout.fragment_xrexylerview));
            sKeys.put("layout/frg_my_decoration_common_0", Integer.valueOf(R.layout.frg_my_decoration_common));
            // Header and item layouts are registered here just like full screens; getLayoutId does
            // not care what kind of layout a tag belongs to.
            sKeys.put("layout/header_team_currency_bill_0", Integer.valueOf(R.layout.header_team_currency_bill));
            sKeys.put("layout/item_add_team_member_0", Integer.valueOf(R.layout.item_add_team_member));
            sKeys.put("layout/item_car_garage_normal_0", Integer.valueOf(R.layout.item_car_garage_normal));
            sKeys.put("layout/item_car_shop_0", Integer.valueOf(R.layout.item_car_shop));
            sKeys.put("layout/item_head_wear_0", Integer.valueOf(R.layout.item_head_wear));
            sKeys.put("layout/item_lucky_money_member_list_0", Integer.valueOf(R.layout.item_lucky_money_member_list));
            sKeys.put("layout/item_my_head_wear_0", Integer.valueOf(R.layout.item_my_head_wear));
            sKeys.put("layout/item_team_list_0", Integer.valueOf(R.layout.item_team_list));
            sKeys.put("layout/item_team_member_list_0", Integer.valueOf(R.layout.item_team_member_list));
            sKeys.put("layout/item_team_weekly_bill_transcation_record_0", Integer.valueOf(R.layout.item_team_weekly_bill_transcation_record));
            sKeys.put("layout/layout_bg_music_empty_0", Integer.valueOf(R.layout.layout_bg_music_empty));
            sKeys.put("layout/layout_title_music_0", Integer.valueOf(R.layout.layout_title_music));
            sKeys.put("layout/layout_user_car_store_0", Integer.valueOf(R.layout.layout_user_car_store));
            sKeys.put("layout/layout_user_family_0", Integer.valueOf(R.layout.layout_user_family));
            sKeys.put("layout/layout_user_magic_wall_0", Integer.valueOf(R.layout.layout_user_magic_wall));
            sKeys.put("layout/list_item_dialog_gift_0", Integer.valueOf(R.layout.list_item_dialog_gift));
            sKeys.put("layout/list_item_dialog_magic_0", Integer.valueOf(R.layout.list_item_dialog_magic));
            sKeys.put("layout/list_item_home_monster_0", Integer.valueOf(R.layout.list_item_home_monster));
            sKeys.put("layout/list_item_ktv_room_0", Integer.valueOf(R.layout.list_item_ktv_room));
            sKeys.put("layout/list_item_ktv_search_0", Integer.valueOf(R.layout.list_item_ktv_search));
            sKeys.put("layout/list_item_ktv_select_0", Integer.valueOf(R.layout.list_item_ktv_select));
            sKeys.put("layout/list_item_ktv_song_0", Integer.valueOf(R.layout.list_item_ktv_song));
            sKeys.put("layout/list_item_price_0", Integer.valueOf(R.layout.list_item_price));
            sKeys.put("layout/list_item_price_record_0", Integer.valueOf(R.layout.list_item_price_record));
            // After this last put, nothing in the class writes to the map again; getLayoutId only
            // calls get. Because InnerLayoutIdLookup is private, no other class can reach sKeys,
            // so its contents stay fixed once initialization ends.
            sKeys.put("layout/user_info_gift_list_layout_0", Integer.valueOf(R.layout.user_info_gift_list_layout));
        }
    }

    /**
     * Returns the binding for a single root view, chosen by layoutId and then confirmed by the
     * view's tag. For a known id, a null tag throws RuntimeException. Any other wrong tag, whether
     * a String for a different layout or a non-String object, throws IllegalArgumentException
     * naming the layout and the tag received. An id with no case returns null, telling the caller
     * this mapper has no binding for it. Example: R.layout.dialog_buy_key with a view tagged
     * "layout/dialog_buy_key_0" gives a new BuyKeyBinding.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Case labels must be compile-time constants, so this switch needs each R.layout field to
        // be a constant int. The id alone picks the branch, and the tag check inside the branch
        // then rejects a view whose tag names a different layout than the id does.
        switch (layoutId) {
            // activity_add_music_list binds to MusicBoxBinding. Throughout this switch the binding
            // class name cannot be worked out from the layout name, so each pairing has to be read
            // from its case.
            case R.layout.activity_add_music_list:
                // tag is declared here, in the first case, and every later case reuses it by plain
                // assignment. A switch body is one scope in Java, so declaring it again in a later
                // case would not compile; each case still assigns tag before reading it.
                Object tag = view.getTag();
                // With no tag there is nothing to check the layout against. Unlike an unknown
                // layoutId, which gets null, this is reported by throwing.
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_add_music_list_0".equals(tag)) {
                    return new MusicBoxBinding(bindingComponent, view);
                } else {
                    // The message concatenates tag, which calls its toString. For example, a view
                    // tagged "layout/activity_bills_0" passed with this id produces a message
                    // ending in "Received: layout/activity_bills_0".
                    throw new IllegalArgumentException("The tag for activity_add_music_list is invalid. Received: " + tag);
                }
            // Every case below has the same three outcomes: throw on a null tag, construct the
            // paired binding when the tag is exactly "layout/<name>_0", and throw
            // IllegalArgumentException on anything else. Only the layout name and the binding
            // class change.
            case R.layout.activity_add_team_member:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_add_team_member_0".equals(tag)) {
                    // activity_add_team_member gets MemberListBinding, while the similarly named
                    // activity_team_member_list further down gets TeamMemberListBinding; the two
                    // layouts resolve to distinct classes.
                    return new MemberListBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_add_team_member is invalid. Received: " + tag);
                }
            case R.layout.activity_add_team_member_search_list:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_add_team_member_search_list_0".equals(tag)) {
                    // This is one of the cases whose binding class name is the layout name in
                    // camel case plus "Binding"; the cases just before it do not follow that
                    // pattern.
                    return new ActivityAddTeamMemberSearchListBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_add_team_member_search_list is invalid. Received: " + tag);
                }
            case R.layout.activity_audiorecord:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_audiorecord_0".equals(tag)) {
                    // activity_audiorecord resolves to VoiceRecordBinding. The tag literal has to
                    // equal this layout's key in InnerLayoutIdLookup, or a tag resolved through
                    // getLayoutId would be rejected here.
                    return new VoiceRecordBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_audiorecord is invalid. Received: " + tag);
                }
            // The id in the case label and the literal in the tag check name the same layout.
            // Changing only one of them would make every view of this layout fail with
            // IllegalArgumentException.
            case R.layout.activity_bills:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_bills_0".equals(tag)) {
                    // activity_bills maps to ActivityBillsBinding. ListRefreshRecyclerBinding is a
                    // separate class used by fragment_rexylerview_bind.
                    return new ActivityBillsBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_bills is invalid. Received: " + tag);
                }
            case R.layout.activity_bills_gift:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_bills_gift_0".equals(tag)) {
                    // activity_bills_gift shares the activity_bills prefix but is a separate id.
                    // It resolves to DateListBinding, not to the ActivityBillsBinding returned
                    // just above.
                    return new DateListBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_bills_gift is invalid. Received: " + tag);
                }
            case R.layout.activity_box_help:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_box_help_0".equals(tag)) {
                    // activity_box_help resolves to TitleItemBinding. A view from this layout
                    // passed with another id, such as R.layout.activity_box_prize, would fail that
                    // case's tag check and throw instead of being bound.
                    return new TitleItemBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_box_help is invalid. Received: " + tag);
                }
            case R.layout.activity_box_prize:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_box_prize_0".equals(tag)) {
                    // activity_box_prize resolves to TipsListBinding. Its tag is a prefix of the
                    // activity_box_prize_record tag, but equals needs the whole string to match,
                    // so the two never get mixed up.
                    return new TipsListBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_box_prize is invalid. Received: " + tag);
                }
            case R.layout.activity_box_prize_record:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_box_prize_record_0".equals(tag)) {
                    // activity_box_prize_record resolves to SegmentTabBinding, a different class
                    // from the one paired with activity_box_prize just above.
                    return new SegmentTabBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_box_prize_record is invalid. Received: " + tag);
                }
            case R.layout.activity_create_team_message:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_create_team_message_0".equals(tag)) {
                    // activity_create_team_message resolves to TeamSettingBinding. That is a
                    // different class from TeamSettingsBinding, used for activity_team_management;
                    // the two names differ by one letter.
                    return new TeamSettingBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_create_team_message is invalid. Received: " + tag);
                }
            case R.layout.activity_decoration_send:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_decoration_send_0".equals(tag)) {
                    // activity_decoration_send resolves to MagicIndicatorBinding. Like most cases
                    // here, it passes the component and the single view straight to the
                    // constructor and adds nothing of its own.
                    return new MagicIndicatorBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_decoration_send is invalid. Received: " + tag);
                }
            case R.layout.activity_decoration_store:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_decoration_store_0".equals(tag)) {
                    // activity_decoration_store resolves to CarDetailBinding. Any exception thrown
                    // inside a binding constructor is not caught in this method and reaches the
                    // caller unchanged.
                    return new CarDetailBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_decoration_store is invalid. Received: " + tag);
                }
            case R.layout.activity_erban_qq_bind_login:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_erban_qq_bind_login_0".equals(tag)) {
                    // activity_erban_qq_bind_login resolves to LoginBinding. Every binding
                    // constructor receives the component argument unchanged, whatever its value.
                    return new LoginBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_erban_qq_bind_login is invalid. Received: " + tag);
                }
            case R.layout.activity_ktv_room_list:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_ktv_room_list_0".equals(tag)) {
                    // activity_ktv_room_list resolves to IndicatorViewPagerBinding2, while
                    // activity_select_friend resolves to IndicatorViewPagerBinding. The numeric
                    // suffix is part of the class name and marks a separate class.
                    return new IndicatorViewPagerBinding2(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_ktv_room_list is invalid. Received: " + tag);
                }
            case R.layout.activity_ktv_search_song:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_ktv_search_song_0".equals(tag)) {
                    // activity_ktv_search_song resolves to SongHistoryBinding. The ktv screens are
                    // spread across several unrelated binding class names, so each one has to be
                    // looked up by its own case.
                    return new SongHistoryBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_ktv_search_song is invalid. Received: " + tag);
                }
            case R.layout.activity_ktv_select_song:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_ktv_select_song_0".equals(tag)) {
                    // activity_ktv_select_song resolves to MsListBinding. dialog_ktv_select_song,
                    // further down, has a different tag because of its dialog_ prefix and resolves
                    // to its own class.
                    return new MsListBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_ktv_select_song is invalid. Received: " + tag);
                }
            case R.layout.activity_ktv_song_list:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_ktv_song_list_0".equals(tag)) {
                    // activity_ktv_song_list resolves to KtvMusicListBinding, which is a different
                    // class from KtvSingingItemBinding, paired with the list_item_ktv_song row
                    // layout.
                    return new KtvMusicListBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_ktv_song_list is invalid. Received: " + tag);
                }
            case R.layout.activity_local_music_list:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_local_music_list_0".equals(tag)) {
                    // activity_local_music_list resolves to TitleMusicBinding, while
                    // layout_title_music further down resolves to TitleBarBinding. The names cross
                    // over, so the case has to be read rather than guessed.
                    return new TitleMusicBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_local_music_list is invalid. Received: " + tag);
                }
            case R.layout.activity_lucky_money_creation:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_lucky_money_creation_0".equals(tag)) {
                    // activity_lucky_money_creation resolves to LuckyMoneySendBinding; the class
                    // name does not use the word "creation".
                    return new LuckyMoneySendBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_lucky_money_creation is invalid. Received: " + tag);
                }
            case R.layout.activity_lucky_money_detail:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_lucky_money_detail_0".equals(tag)) {
                    // activity_lucky_money_detail resolves to LuckyMoneyDetailBinding.
                    // item_lucky_money_member_list, the third layout in this group, has its own
                    // case lower down.
                    return new LuckyMoneyDetailBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_lucky_money_detail is invalid. Received: " + tag);
                }
            case R.layout.activity_modify_pwd:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_modify_pwd_0".equals(tag)) {
                    // From here, activity_modify_pwd, activity_monster_hunting,
                    // activity_my_decoration and three of the four public chat hall screens use
                    // class names built directly from the layout name.
                    return new ActivityModifyPwdBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_modify_pwd is invalid. Received: " + tag);
                }
            case R.layout.activity_monster_hunting:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_monster_hunting_0".equals(tag)) {
                    return new ActivityMonsterHuntingBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_monster_hunting is invalid. Received: " + tag);
                }
            case R.layout.activity_my_decoration:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_my_decoration_0".equals(tag)) {
                    return new ActivityMyDecorationBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_my_decoration is invalid. Received: " + tag);
                }
            case R.layout.activity_public_chat_hall:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_public_chat_hall_0".equals(tag)) {
                    // activity_public_chat_hall resolves to ActivityPublicChatHallBinding. The
                    // longer chat hall tags that follow begin with this one, but exact equality
                    // sends each of them to its own case.
                    return new ActivityPublicChatHallBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_public_chat_hall is invalid. Received: " + tag);
                }
            case R.layout.activity_public_chat_hall_ait_friends:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_public_chat_hall_ait_friends_0".equals(tag)) {
                    return new ActivityPublicChatHallAitFriendsBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_public_chat_hall_ait_friends is invalid. Received: " + tag);
                }
            case R.layout.activity_public_chat_hall_related_to_me:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_public_chat_hall_related_to_me_0".equals(tag)) {
                    return new ActivityPublicChatHallRelatedToMeBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_public_chat_hall_related_to_me is invalid. Received: " + tag);
                }
            case R.layout.activity_public_chat_hall_search_friends:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_public_chat_hall_search_friends_0".equals(tag)) {
                    // activity_public_chat_hall_search_friends is the exception in its group and
                    // resolves to SearchBinding rather than a name built from the layout.
                    return new SearchBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_public_chat_hall_search_friends is invalid. Received: " + tag);
                }
            case R.layout.activity_qq_login_select_member_type:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_qq_login_select_member_type_0".equals(tag)) {
                    // activity_qq_login_select_member_type resolves to TitleBarTextBinding. Only
                    // the "_0" form of the tag is compared, so the same name with any other suffix
                    // is rejected.
                    return new TitleBarTextBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_qq_login_select_member_type is invalid. Received: " + tag);
                }
            case R.layout.activity_room_online_user:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_room_online_user_0".equals(tag)) {
                    // activity_room_online_user resolves to SvgaFragmentBinding, even though the
                    // layout is an activity_ one; the class name does not reflect the layout kind.
                    return new SvgaFragmentBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_room_online_user is invalid. Received: " + tag);
                }
            case R.layout.activity_room_rank_list:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_room_rank_list_0".equals(tag)) {
                    // activity_room_rank_list resolves to HomeViewPagerBinding.
                    return new HomeViewPagerBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_room_rank_list is invalid. Received: " + tag);
                }
            case R.layout.activity_room_setting:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_room_setting_0".equals(tag)) {
                    // activity_room_setting resolves to RoomSettingBinding, one of the few
                    // activity cases whose class name comes close to the layout name.
                    return new RoomSettingBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_room_setting is invalid. Received: " + tag);
                }
            case R.layout.activity_select_friend:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_select_friend_0".equals(tag)) {
                    // activity_select_friend resolves to IndicatorViewPagerBinding, the class
                    // without the "2" suffix.
                    return new IndicatorViewPagerBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_select_friend is invalid. Received: " + tag);
                }
            case R.layout.activity_setting:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_setting_0".equals(tag)) {
                    // activity_setting resolves to AccountSettingBinding.
                    return new AccountSettingBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
                }
            case R.layout.activity_splash:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_splash_0".equals(tag)) {
                    // activity_splash resolves to ActivityIconBinding.
                    return new ActivityIconBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
                }
            case R.layout.activity_team_management:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_team_management_0".equals(tag)) {
                    // activity_team_management resolves to TeamSettingsBinding (plural), which is
                    // distinct from the TeamSettingBinding returned for
                    // activity_create_team_message.
                    return new TeamSettingsBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_team_management is invalid. Received: " + tag);
                }
            case R.layout.activity_team_member_list:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_team_member_list_0".equals(tag)) {
                    // activity_team_member_list resolves to TeamMemberListBinding, while its row
                    // layout item_team_member_list resolves to TeamMemberItemBinding further down.
                    return new TeamMemberListBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_team_member_list is invalid. Received: " + tag);
                }
            case R.layout.activity_team_member_search_list:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_team_member_search_list_0".equals(tag)) {
                    // activity_team_member_search_list resolves to ChatSearchBinding, whereas
                    // activity_add_team_member_search_list above resolves to
                    // ActivityAddTeamMemberSearchListBinding; the "add_" prefix selects a
                    // different class.
                    return new ChatSearchBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_team_member_search_list is invalid. Received: " + tag);
                }
            case R.layout.activity_team_weekly_bill:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_team_weekly_bill_0".equals(tag)) {
                    // activity_team_weekly_bill resolves to FamilyCurrencyBinding.
                    // header_team_currency_bill has its own case further down.
                    return new FamilyCurrencyBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_team_weekly_bill is invalid. Received: " + tag);
                }
            case R.layout.activity_team_weekly_bill_search:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_team_weekly_bill_search_0".equals(tag)) {
                    // activity_team_weekly_bill_search resolves to FamilyCurrencySearchBinding.
                    // Its tag begins with the weekly bill tag above, but only a full match selects
                    // this case.
                    return new FamilyCurrencySearchBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_team_weekly_bill_search is invalid. Received: " + tag);
                }
            case R.layout.activity_treasure_box:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_treasure_box_0".equals(tag)) {
                    // activity_treasure_box resolves to TreasureBoxBinding.
                    return new TreasureBoxBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_treasure_box is invalid. Received: " + tag);
                }
            case R.layout.activity_update_team_name:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_update_team_name_0".equals(tag)) {
                    // activity_update_team_name resolves to TeamNameBinding.
                    return new TeamNameBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_update_team_name is invalid. Received: " + tag);
                }
            case R.layout.activity_user_info:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_user_info_0".equals(tag)) {
                    // activity_user_info resolves to UserInfoBinding. fragment_me and
                    // fragment_user_info below resolve to UserInfoBinding2 and UserInfoBinding3,
                    // so there are three separate user info classes.
                    return new UserInfoBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_user_info is invalid. Received: " + tag);
                }
            case R.layout.activity_verify_phone:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_verify_phone_0".equals(tag)) {
                    // activity_verify_phone resolves to PhoneRegisterBinding.
                    return new PhoneRegisterBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_verify_phone is invalid. Received: " + tag);
                }
            case R.layout.activity_wallet:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_wallet_0".equals(tag)) {
                    // This is the only case in the method that hands its binding an array. The
                    // single view is wrapped in a one-element array so that IndicatorPagerBinding
                    // gets the same constructor the View[] overload of getDataBinder uses.
                    // Example: a view tagged "layout/activity_wallet_0" becomes new View[]{view},
                    // of length 1.
                    return new IndicatorPagerBinding(bindingComponent, new View[]{view});
                } else {
                    throw new IllegalArgumentException("The tag for activity_wallet is invalid. Received: " + tag);
                }
            case R.layout.activity_wallet_gold:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_wallet_gold_0".equals(tag)) {
                    // activity_wallet_gold resolves to WalletInfoBinding, while
                    // fragment_wallet_gold resolves to WalletGoldBinding. The activity and the
                    // fragment share "wallet_gold" in their names but map to different classes.
                    return new WalletInfoBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_wallet_gold is invalid. Received: " + tag);
                }
            case R.layout.activity_withdraw_bills:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/activity_withdraw_bills_0".equals(tag)) {
                    // activity_withdraw_bills resolves to TopIndicatorPagerBinding. It is the last
                    // activity_ layout in the switch; the dialog layouts come next.
                    return new TopIndicatorPagerBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_withdraw_bills is invalid. Received: " + tag);
                }
            case R.layout.dialog_bottom_gift:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/dialog_bottom_gift_0".equals(tag)) {
                    // dialog_bottom_gift resolves to GiftSendDialogBinding. Dialog layouts go
                    // through the same tag check as activity layouts.
                    return new GiftSendDialogBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for dialog_bottom_gift is invalid. Received: " + tag);
                }
            case R.layout.dialog_buy_key:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/dialog_buy_key_0".equals(tag)) {
                    // dialog_buy_key resolves to BuyKeyBinding. Its key in InnerLayoutIdLookup is
                    // "layout/dialog_buy_key_0", the same text compared here.
                    return new BuyKeyBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for dialog_buy_key is invalid. Received: " + tag);
                }
            case R.layout.dialog_gift_all_service:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/dialog_gift_all_service_0".equals(tag)) {
                    // dialog_gift_all_service resolves to GiftLightItemBinding. The three level
                    // variants that follow share this tag as a prefix, and full string equality is
                    // what keeps them apart.
                    return new GiftLightItemBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for dialog_gift_all_service is invalid. Received: " + tag);
                }
            case R.layout.dialog_gift_all_service_level_one:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/dialog_gift_all_service_level_one_0".equals(tag)) {
                    // The level_one variant resolves to GiftAvatarBinding.
                    return new GiftAvatarBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for dialog_gift_all_service_level_one is invalid. Received: " + tag);
                }
            case R.layout.dialog_gift_all_service_level_three:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/dialog_gift_all_service_level_three_0".equals(tag)) {
                    // The level_three variant resolves to GiftCloseBinding. It is listed before
                    // level_two here, and the order of cases has no effect on which one matches.
                    return new GiftCloseBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for dialog_gift_all_service_level_three is invalid. Received: " + tag);
                }
            case R.layout.dialog_gift_all_service_level_two:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/dialog_gift_all_service_level_two_0".equals(tag)) {
                    // The level_two variant resolves to GiftRoomBinding.
                    return new GiftRoomBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for dialog_gift_all_service_level_two is invalid. Received: " + tag);
                }
            case R.layout.dialog_key_deficiency:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/dialog_key_deficiency_0".equals(tag)) {
                    // dialog_key_deficiency resolves to ItemTextActionBinding, even though the
                    // layout is a dialog.
                    return new ItemTextActionBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for dialog_key_deficiency is invalid. Received: " + tag);
                }
            case R.layout.dialog_ktv_commit_error:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/dialog_ktv_commit_error_0".equals(tag)) {
                    // dialog_ktv_commit_error resolves to ItemErrorsBinding.
                    return new ItemErrorsBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for dialog_ktv_commit_error is invalid. Received: " + tag);
                }
            case R.layout.dialog_ktv_select_song:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/dialog_ktv_select_song_0".equals(tag)) {
                    // dialog_ktv_select_song resolves to DialogKtvSelectSongBinding. That is a
                    // different class from the MsListBinding used for activity_ktv_select_song,
                    // because the dialog_ and activity_ prefixes make the two tags different.
                    return new DialogKtvSelectSongBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for dialog_ktv_select_song is invalid. Received: " + tag);
                }
            case R.layout.dialog_level_up:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/dialog_level_up_0".equals(tag)) {
                    // dialog_level_up resolves to ItemLevelUpBinding.
                    return new ItemLevelUpBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for dialog_level_up is invalid. Received: " + tag);
                }
            case R.layout.dialog_monster:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/dialog_monster_0".equals(tag)) {
                    // dialog_monster resolves to ItemMonsterNoticeBinding.
                    return new ItemMonsterNoticeBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for dialog_monster is invalid. Received: " + tag);
                }
            case R.layout.dialog_room_operation:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/dialog_room_operation_0".equals(tag)) {
                    // dialog_room_operation resolves to ItemRoomMenuBinding. It is the last dialog
                    // case before the fragment layouts.
                    return new ItemRoomMenuBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for dialog_room_operation is invalid. Received: " + tag);
                }
            case R.layout.fragment_av_room_game:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/fragment_av_room_game_0".equals(tag)) {
                    // fragment_av_room_game resolves to AvroomBinding. The fragment layouts from
                    // here on are checked exactly like the activity and dialog ones.
                    return new AvroomBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for fragment_av_room_game is invalid. Received: " + tag);
                }
            case R.layout.fragment_chatroom_game_main:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/fragment_chatroom_game_main_0".equals(tag)) {
                    // fragment_chatroom_game_main resolves to RoomDetailBinding.
                    return new RoomDetailBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for fragment_chatroom_game_main is invalid. Received: " + tag);
                }
            case R.layout.fragment_common_web_view:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/fragment_common_web_view_0".equals(tag)) {
                    // fragment_common_web_view resolves to WebViewBinding, while fragment_ranking
                    // resolves to WebPageBinding; these are two different classes.
                    return new WebViewBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for fragment_common_web_view is invalid. Received: " + tag);
                }
            case R.layout.fragment_me:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/fragment_me_0".equals(tag)) {
                    // fragment_me resolves to UserInfoBinding2, the second of the three numbered
                    // user info classes.
                    return new UserInfoBinding2(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for fragment_me is invalid. Received: " + tag);
                }
            case R.layout.fragment_my_car:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/fragment_my_car_0".equals(tag)) {
                    // fragment_my_car resolves to RefreshRecyclerBinding. Several list fragments
                    // below use other refresh or recycler classes with similar names, each paired
                    // with its own layout.
                    return new RefreshRecyclerBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for fragment_my_car is invalid. Received: " + tag);
                }
            case R.layout.fragment_public_chat_hall_my_mesage:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/fragment_public_chat_hall_my_mesage_0".equals(tag)) {
                    // fragment_public_chat_hall_my_mesage resolves to PublicChatHallBinding. Its
                    // tag literal is spelled exactly as the layout is, both here and in
                    // InnerLayoutIdLookup.
                    return new PublicChatHallBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for fragment_public_chat_hall_my_mesage is invalid. Received: " + tag);
                }
            case R.layout.fragment_ranking:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/fragment_ranking_0".equals(tag)) {
                    // fragment_ranking resolves to WebPageBinding.
                    return new WebPageBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for fragment_ranking is invalid. Received: " + tag);
                }
            case R.layout.fragment_recycler_view_bind_no_bg:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/fragment_recycler_view_bind_no_bg_0".equals(tag)) {
                    // fragment_recycler_view_bind_no_bg resolves to MsRefreshRecyclerBinding.
                    return new MsRefreshRecyclerBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for fragment_recycler_view_bind_no_bg is invalid. Received: " + tag);
                }
            case R.layout.fragment_rexylerview_bind:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/fragment_rexylerview_bind_0".equals(tag)) {
                    // fragment_rexylerview_bind resolves to ListRefreshRecyclerBinding; the tag
                    // keeps the layout's own spelling.
                    return new ListRefreshRecyclerBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for fragment_rexylerview_bind is invalid. Received: " + tag);
                }
            case R.layout.fragment_room_charm_list:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/fragment_room_charm_list_0".equals(tag)) {
                    // fragment_room_charm_list resolves to CharmRankingsBinding, while the longer
                    // fragment_room_charm_ranking_list in the next case gets a different class, so
                    // the word "ranking" in a name does not point to this class.
                    return new CharmRankingsBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for fragment_room_charm_list is invalid. Received: " + tag);
                }
            case R.layout.fragment_room_charm_ranking_list:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/fragment_room_charm_ranking_list_0".equals(tag)) {
                    // fragment_room_charm_ranking_list resolves to SmartRefreshRecyclerBinding.
                    return new SmartRefreshRecyclerBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for fragment_room_charm_ranking_list is invalid. Received: " + tag);
                }
            case R.layout.fragment_team_list:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/fragment_team_list_0".equals(tag)) {
                    // fragment_team_list resolves to StatusSwipeClickBinding, whereas its row
                    // layout item_team_list has its own case below.
                    return new StatusSwipeClickBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for fragment_team_list is invalid. Received: " + tag);
                }
            case R.layout.fragment_user_info:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/fragment_user_info_0".equals(tag)) {
                    // fragment_user_info resolves to UserInfoBinding3.
                    return new UserInfoBinding3(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for fragment_user_info is invalid. Received: " + tag);
                }
            case R.layout.fragment_user_info_gift:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/fragment_user_info_gift_0".equals(tag)) {
                    // fragment_user_info_gift resolves to UserWallGiftBinding.
                    // user_info_gift_list_layout, near the end, is a separate layout with a
                    // separate class.
                    return new UserWallGiftBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for fragment_user_info_gift is invalid. Received: " + tag);
                }
            case R.layout.fragment_wallet_gold:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/fragment_wallet_gold_0".equals(tag)) {
                    // fragment_wallet_gold resolves to WalletGoldBinding.
                    return new WalletGoldBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for fragment_wallet_gold is invalid. Received: " + tag);
                }
            case R.layout.fragment_xrexylerview:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/fragment_xrexylerview_0".equals(tag)) {
                    // fragment_xrexylerview resolves to StatusSwipeListBinding, and its tag keeps
                    // the layout's own spelling.
                    return new StatusSwipeListBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for fragment_xrexylerview is invalid. Received: " + tag);
                }
            case R.layout.frg_my_decoration_common:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/frg_my_decoration_common_0".equals(tag)) {
                    // frg_my_decoration_common uses a "frg_" prefix instead of "fragment_", and
                    // its tag keeps that prefix. It resolves to ViewModelListBinding.
                    return new ViewModelListBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for frg_my_decoration_common is invalid. Received: " + tag);
                }
            case R.layout.header_team_currency_bill:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/header_team_currency_bill_0".equals(tag)) {
                    // header_team_currency_bill resolves to a class named after the layout. Among
                    // the item_ cases below, add_team_member, car_garage_normal and
                    // lucky_money_member_list follow that pattern; the rest do not.
                    return new HeaderTeamCurrencyBillBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for header_team_currency_bill is invalid. Received: " + tag);
                }
            case R.layout.item_add_team_member:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/item_add_team_member_0".equals(tag)) {
                    // item_add_team_member resolves to ItemAddTeamMemberBinding, a row-level class
                    // separate from the MemberListBinding paired with the activity_add_team_member
                    // screen.
                    return new ItemAddTeamMemberBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for item_add_team_member is invalid. Received: " + tag);
                }
            case R.layout.item_car_garage_normal:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/item_car_garage_normal_0".equals(tag)) {
                    // item_car_garage_normal resolves to ItemCarGarageNormalBinding.
                    return new ItemCarGarageNormalBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for item_car_garage_normal is invalid. Received: " + tag);
                }
            case R.layout.item_car_shop:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/item_car_shop_0".equals(tag)) {
                    // item_car_shop resolves to CarShopItemBinding, with the words in a different
                    // order from the layout name.
                    return new CarShopItemBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for item_car_shop is invalid. Received: " + tag);
                }
            case R.layout.item_head_wear:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/item_head_wear_0".equals(tag)) {
                    // item_head_wear resolves to HeadWearShopItemBinding, while item_my_head_wear
                    // below gets the class without "Shop".
                    return new HeadWearShopItemBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for item_head_wear is invalid. Received: " + tag);
                }
            case R.layout.item_lucky_money_member_list:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/item_lucky_money_member_list_0".equals(tag)) {
                    // item_lucky_money_member_list resolves to ItemLuckyMoneyMemberListBinding.
                    return new ItemLuckyMoneyMemberListBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for item_lucky_money_member_list is invalid. Received: " + tag);
                }
            case R.layout.item_my_head_wear:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/item_my_head_wear_0".equals(tag)) {
                    // item_my_head_wear resolves to HeadWearItemBinding.
                    return new HeadWearItemBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for item_my_head_wear is invalid. Received: " + tag);
                }
            case R.layout.item_team_list:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/item_team_list_0".equals(tag)) {
                    // item_team_list resolves to TeamInfoItemBinding.
                    return new TeamInfoItemBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for item_team_list is invalid. Received: " + tag);
                }
            case R.layout.item_team_member_list:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/item_team_member_list_0".equals(tag)) {
                    // item_team_member_list resolves to TeamMemberItemBinding.
                    return new TeamMemberItemBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for item_team_member_list is invalid. Received: " + tag);
                }
            case R.layout.item_team_weekly_bill_transcation_record:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/item_team_weekly_bill_transcation_record_0".equals(tag)) {
                    // item_team_weekly_bill_transcation_record resolves to
                    // TeamTransactionRecordItemBinding. The tag literal uses the layout's own
                    // spelling, which differs from the class name.
                    return new TeamTransactionRecordItemBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for item_team_weekly_bill_transcation_record is invalid. Received: " + tag);
                }
            case R.layout.layout_bg_music_empty:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/layout_bg_music_empty_0".equals(tag)) {
                    // layout_bg_music_empty resolves to EmptyViewBinding.
                    return new EmptyViewBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for layout_bg_music_empty is invalid. Received: " + tag);
                }
            case R.layout.layout_title_music:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/layout_title_music_0".equals(tag)) {
                    // layout_title_music resolves to TitleBarBinding, not to the TitleMusicBinding
                    // paired with activity_local_music_list.
                    return new TitleBarBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for layout_title_music is invalid. Received: " + tag);
                }
            case R.layout.layout_user_car_store:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/layout_user_car_store_0".equals(tag)) {
                    // layout_user_car_store resolves to CarInfoBinding.
                    return new CarInfoBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for layout_user_car_store is invalid. Received: " + tag);
                }
            case R.layout.layout_user_family:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/layout_user_family_0".equals(tag)) {
                    // layout_user_family resolves to FamilyCardBinding.
                    return new FamilyCardBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for layout_user_family is invalid. Received: " + tag);
                }
            case R.layout.layout_user_magic_wall:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/layout_user_magic_wall_0".equals(tag)) {
                    // layout_user_magic_wall resolves to a class named after the layout, as the
                    // list_item_dialog and list_item_home and list_item_ktv_room cases that follow
                    // also do.
                    return new LayoutUserMagicWallBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for layout_user_magic_wall is invalid. Received: " + tag);
                }
            case R.layout.list_item_dialog_gift:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/list_item_dialog_gift_0".equals(tag)) {
                    return new ListItemDialogGiftBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for list_item_dialog_gift is invalid. Received: " + tag);
                }
            case R.layout.list_item_dialog_magic:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/list_item_dialog_magic_0".equals(tag)) {
                    return new ListItemDialogMagicBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for list_item_dialog_magic is invalid. Received: " + tag);
                }
            case R.layout.list_item_home_monster:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/list_item_home_monster_0".equals(tag)) {
                    // list_item_home_monster resolves to ListItemHomeMonsterBinding, a different
                    // class from the ItemMonsterNoticeBinding paired with dialog_monster.
                    return new ListItemHomeMonsterBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for list_item_home_monster is invalid. Received: " + tag);
                }
            case R.layout.list_item_ktv_room:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/list_item_ktv_room_0".equals(tag)) {
                    return new ListItemKtvRoomBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for list_item_ktv_room is invalid. Received: " + tag);
                }
            case R.layout.list_item_ktv_search:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/list_item_ktv_search_0".equals(tag)) {
                    // list_item_ktv_search resolves to KtvMusicItemBinding.
                    return new KtvMusicItemBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for list_item_ktv_search is invalid. Received: " + tag);
                }
            case R.layout.list_item_ktv_select:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/list_item_ktv_select_0".equals(tag)) {
                    // list_item_ktv_select resolves to KtvMusicCoverBinding.
                    return new KtvMusicCoverBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for list_item_ktv_select is invalid. Received: " + tag);
                }
            case R.layout.list_item_ktv_song:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/list_item_ktv_song_0".equals(tag)) {
                    // list_item_ktv_song resolves to KtvSingingItemBinding.
                    return new KtvSingingItemBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for list_item_ktv_song is invalid. Received: " + tag);
                }
            case R.layout.list_item_price:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/list_item_price_0".equals(tag)) {
                    // list_item_price resolves to PrizeAvatarBinding; the layout says "price"
                    // while the class says "Prize".
                    return new PrizeAvatarBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for list_item_price is invalid. Received: " + tag);
                }
            case R.layout.list_item_price_record:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/list_item_price_record_0".equals(tag)) {
                    // list_item_price_record resolves to PrizeDetailBinding.
                    return new PrizeDetailBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for list_item_price_record is invalid. Received: " + tag);
                }
            case R.layout.user_info_gift_list_layout:
                tag = view.getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if ("layout/user_info_gift_list_layout_0".equals(tag)) {
                    // user_info_gift_list_layout is the last case and resolves to
                    // GiftNumberBinding.
                    return new GiftNumberBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for user_info_gift_list_layout is invalid. Received: " + tag);
                }
            // An id with no case returns null without reading the view's tag, so ids this mapper
            // does not know never throw. This includes 0, which getLayoutId returns for an unknown
            // tag.
            default:
                return null;
        }
    }

    /**
     * Handles a layout bound over several root views, which the data binding library passes as an
     * array. Only activity_wallet has a case here: it passes the array to IndicatorPagerBinding
     * unchanged and checks no view's tag. Every other id returns null, including ids the
     * single-view overload handles.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_wallet:
                // This IndicatorPagerBinding constructor is also reached from the single-view
                // overload through a one-element array, so this layout binds whether it arrives as
                // one view or as several.
                return new IndicatorPagerBinding(bindingComponent, views);
            default:
                return null;
        }
    }

    /**
     * Turns a view tag into a layout resource id through InnerLayoutIdLookup, with 0 meaning no
     * match. Example: "layout/dialog_buy_key_0" gives R.layout.dialog_buy_key, which getDataBinder
     * accepts with a view carrying that same tag. "layout/dialog_buy_key_1" is not in the map and
     * gives 0, for which getDataBinder returns null.
     */
    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0 straight away, the same answer as for any tag that is not in the
        // map.
        if (tag == null) {
            return 0;
        }
        // The lookup uses the exact string. The first access here triggers InnerLayoutIdLookup's
        // static block, so the map is fully filled before get runs.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // Unboxing happens only after the null check, so a missing key gives 0 instead of a
        // NullPointerException.
        return tmpVal == null ? 0 : tmpVal.intValue();
    }

    /**
     * Maps a local variable id to its name by array index. Example: 12 gives "model" and 20 gives
     * "userInfo", while 24 or -1 fall outside the 24-entry array and give null instead of
     * throwing.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // Both bounds are checked before indexing. The first call to reach this line triggers
        // InnerBrLookup's initialization, so the array is built before its length is read.
        if (localId < 0 || localId >= InnerBrLookup.sKeys.length) {
            return null;
        }
        // Once the bounds check passes, the index cannot be out of range; the array is never
        // reassigned in this class, so its length stays 24.
        return InnerBrLookup.sKeys[localId];
    }
}
