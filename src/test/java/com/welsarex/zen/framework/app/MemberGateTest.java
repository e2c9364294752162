package com.welsarex.zen.framework.app;

import static com.zallanor.member.MemberTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.un.real.antiscreen.ContactUsActivity;
import com.welsarex.zen.framework.R;
import com.zallanor.member.MemberTestSupport;
import com.zallanor.member.manager.MembershipManager;
import com.zallanor.member.model.MemberInfo;
import com.zallanor.member.ui.member.MemberInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The member gates of BaseSplashActivityV2, driven from a real screen of the app. */
@RunWith(RobolectricTestRunner.class)
public class MemberGateTest {

    private MembershipManager membership;

    @Before
    public void setUp() {
        MemberTestSupport.startServer();
        membership = MembershipManager.getInstance(RuntimeEnvironment.getApplication());
        membership.clearMemberInfo();
    }

    @After
    public void tearDown() {
        MemberTestSupport.closeAll();
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w600dp-h900dp") // all three packages side by side
    public void gateDialogOpensTheCentreWithTheServersPackagesAndThePowers() {
        ContactUsActivity screen = Robolectric.setupActivity(ContactUsActivity.class);
        assertTrue(screen.blockIfNonMember("自定义背景"));
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals("自定义背景功能为会员专属,您未开通会员", dialogText(gate, R.id.title));
        assertEquals("去开通", dialogText(gate, R.id.btn_ok));
        gate.findViewById(R.id.btn_ok).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(MemberInfoActivity.class.getName(), intent.getComponent().getClassName());

        MemberInfoActivity centre = MemberTestSupport.open(MemberInfoActivity.class, intent).get();
        waitUntil("the packages", () -> centre.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        RecyclerView packages = centre.findViewById(R.id.packages_recycler_view);
        RecyclerView powers = centre.findViewById(R.id.powers_recycler_view);
        waitUntil("the lists laid out", () -> packages.getChildCount() == 3 && powers.getChildCount() == 4);
        assertFalse(packages.getChildAt(0).isSelected());
        assertTrue(packages.getChildAt(1).isSelected());
        assertEquals("年度会员", ((TextView) packages.getChildAt(1).findViewById(R.id.text_name)).getText().toString());
        assertEquals("终身有效", ((TextView) packages.getChildAt(2).findViewById(R.id.text_orig_price)).getText().toString());
        assertEquals("¥38   立即开通", ((Button) centre.findViewById(R.id.btn_submit_package)).getText().toString());
        assertEquals("去除广告", ((TextView) powers.getChildAt(0).findViewById(R.id.text_power_name)).getText().toString());

        packages.getChildAt(0).performClick();
        assertEquals("¥12   立即开通", ((Button) centre.findViewById(R.id.btn_submit_package)).getText().toString());
    }

    @Test
    public void gatesCountFreeUsesAndLetAMemberThrough() {
        ContactUsActivity screen = Robolectric.setupActivity(ContactUsActivity.class);
        assertFalse(screen.limitUseIfNonMember("随机玩", 2));
        assertFalse(screen.limitUseIfNonMember("随机玩", 2));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(screen.limitUseIfNonMember("随机玩", 2));
        assertEquals("您未开通会员,每天可使用2次随机玩功能,去开通会员解锁使用限制",
                dialogText(ShadowDialog.getLatestDialog(), R.id.title));

        MemberInfo expired = new MemberInfo();
        expired.setExpired(true);
        expired.setExpireTime("2020年1月1日");
        membership.saveMemberInfo(expired);
        assertTrue(screen.blockIfNonMemberForVipLabel("自定义背景"));
        assertEquals("去续期", dialogText(ShadowDialog.getLatestDialog(), R.id.btn_ok));

        MemberInfo active = new MemberInfo();
        active.setExpired(false);
        active.setExpireTime("2099年1月1日");
        membership.saveMemberInfo(active);
        Dialog last = ShadowDialog.getLatestDialog();
        assertFalse(screen.blockIfNonMember("自定义背景"));
        assertFalse(screen.limitUseIfNonMember("随机玩", 2));
        assertEquals(last, ShadowDialog.getLatestDialog());
    }
}
