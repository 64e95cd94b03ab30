/*
 * Follows the leader from the home page's management tile into the management tiles and the family
 * info screen, checking that each tile starts the right screen and that edits reach both the
 * server and FamilyModel's cached family. The rename goes through a separate text-input screen,
 * built with a controller so it can be recreated mid-edit and torn down afterwards. A second test
 * opens the info screen with no family cached and checks that tapping the name row leaves the
 * screen open.
 */
package com.dratavan.erban.family;

import static com.dratavan.erban.family.Families.row;
import static com.dratavan.erban.family.Families.started;
import static com.dratavan.erban.family.Families.toast;
import static com.dratavan.erban.family.Families.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dratavan.erban.R;
import com.dratavan.erban.Taps;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.family.view.activity.FamilyInfoActivity;
import com.dratavan.erban.family.view.activity.FamilyManageActivity;
import com.dratavan.erban.family.view.activity.FamilyMemberListActivity;
import com.dratavan.erban.family.view.activity.FamilyTextInputActivity;
import com.dratavan.xchat_android_core.family.model.FamilyModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The leader manages his family: its name and whether joining needs his approval. */
@RunWith(RobolectricTestRunner.class)
public class FamilyManageTest {

    @BeforeClass
    public static void server() {
        // Starts the shared test server once, before any test in the class runs.
        TestServer.start();
    }

    @After
    public void close() {
        Families.closeAll();
    }

    @Test
    public void leaderRenamesHisFamilyAndMakesJoiningNeedApproval() {
        TestServer.newLoggedInAccount();
        // Creating the family makes this account its leader, so the home page shows the management
        // tile.
        String id = Families.create("旧名家族", 0);
        FamilyHomeTest.open(id).findViewById(R.id.tv_family_manage).performClick();
        FamilyManageActivity manage = Families.open(FamilyManageActivity.class, started());
        RecyclerView tiles = manage.findViewById(R.id.rv_family_manage);
        // Tile 1 starts the member list and tile 2 the info screen.
        row(tiles, 1).performClick();
        assertEquals(FamilyMemberListActivity.class.getName(), started().getComponent().getClassName());
        row(tiles, 2).performClick();
        FamilyInfoActivity info = Families.open(FamilyInfoActivity.class, started());

        Taps.tap(info.findViewById(R.id.ll_family_avatar));
        // Tapping the avatar row opens a dialog offering the local album.
        assertTrue(Families.text(Families.dialog().getWindow().getDecorView(), "本地相册") != null);
        Taps.tap(info.findViewById(R.id.ll_family_name));
        // Built with a controller so it can be recreated mid-edit and destroyed by hand once the
        // rename is done.
        ActivityController<FamilyTextInputActivity> editing = Robolectric.buildActivity(FamilyTextInputActivity.class, started()).setup();
        // the screen turns while the name is edited; done still hands the name back
        FamilyTextInputActivity input = editing.recreate().get();
        ((EditText) input.findViewById(R.id.et_input)).setText("　 ");
        // The first toolbar action is the done button.
        Families.actions(input.getWindow().getDecorView()).get(0).performClick();
        assertEquals("所填内容为空！", toast());
        ((EditText) input.findViewById(R.id.et_input)).setText("新名家族");
        Families.actions(input.getWindow().getDecorView()).get(0).performClick();
        until("renamed", () -> "修改成功".equals(toast()));
        // Success closes the input screen, and the new name reaches both the server and the cached
        // family.
        assertTrue(input.isFinishing());
        assertEquals("新名家族", FamilyHomeTest.family(id).getFamilyName());
        assertEquals("新名家族", FamilyModel.Instance().getMyFamily().getFamilyName());
        editing.pause().stop().destroy();

        info.findViewById(R.id.sv_identity_check).performClick();
        // The wait needs both the switch enabled again and the cached type at 1, the value
        // Families.create takes in the home tests for a family that needs approval.
        until("verify on", () -> info.findViewById(R.id.sv_identity_check).isEnabled() && FamilyModel.Instance().getMyFamily().getVerifyType() == 1);
        assertEquals(1, FamilyHomeTest.family(id).getVerifyType());
    }

    @Test
    public void withoutAFamilyTheNameRowOpensNothing() {
        TestServer.newLoggedInAccount();
        // FamilyModel may still hold the previous account's family, so the test waits for it to
        // clear first.
        until("the last account's family gone", () -> FamilyModel.Instance().getMyFamily() == null);
        FamilyInfoActivity info = Families.open(FamilyInfoActivity.class, new Intent());
        // With no family, the screen reports it in a toast.
        until("no family", () -> "没有家族信息!".equals(toast()));
        Taps.tap(info.findViewById(R.id.ll_family_name));
        // The screen is still open after the tap.
        assertFalse(info.isFinishing());
    }
}
