/*
 * Static helpers that fill profile and membership views from the UserManager and MembershipManager
 * singletons. setUserInfoStatusText sets the nickname, the masked phone, the VIP badge and the
 * avatar; setMemberInfoStatusText sets a status line with a colored dot plus an optional title and
 * description. Both check login first, then membership, then expiry. The remaining helpers mask an
 * 11-digit phone number and filter out two server messages that should not be shown.
 */
package com.zallanor.member.ui.member;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zallanor.member.manager.MembershipManager;
import com.zallanor.member.manager.UserManager;
import com.zallanor.member.model.UserInfo;
import com.welsarex.zen.framework.R;
import com.welsarex.zen.framework.ui.views.VipImageView;

import java.util.Arrays;
import java.util.List;

public class MemberTextDisplay {

    /**
     * 根据当前用户与会员信息显示昵称、手机号与头像状态
     */
    public static void setUserInfoStatusText(Context context, TextView nickNameView,
                                             TextView phoneNumView, VipImageView avatarView) {

        UserManager um = UserManager.getInstance(context);
        MembershipManager mm = MembershipManager.getInstance(context);

        // Resets the avatar to the default, untinted and non-VIP look first, so only the
        // active-member branch has to change it and stale state from an earlier call is cleared.
        avatarView.setImageResource(R.drawable.icon_default_user);
        avatarView.setImageTintList(null);
        avatarView.setVip(false);

        if (um.isLoggedIn()) {
            UserInfo ui = um.getUserInfo();

            nickNameView.setText(ui.getNickname());
            // phoneNumView is optional; for a logged-in non-member its visibility is left
            // unchanged.
            if (phoneNumView != null && mm.isMember()) {
                phoneNumView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(ui.getPhone())) { // 没拿到手机号
                    phoneNumView.setText("未绑定手机号");
                } else {
                    // maskPhoneNumber returns an empty string for any length other than 11,
                    // leaving only the label shown.
                    phoneNumView.setText("手机号: " + maskPhoneNumber(ui.getPhone()));
                }
            }
            // Members get a VIP icon on the right of the nickname; expired members get it in gray
            // with the default avatar, while active members also get the VIP avatar and tint.
            if (mm.isMember()) {
                nickNameView.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.ic_vip, 0);
                if (mm.isExpired()) {
                    nickNameView.setCompoundDrawableTintList(
                            ColorStateList.valueOf(context.getColor(R.color.gray_a5a5a5)));
                } else {
                    avatarView.setImageResource(R.drawable.icon_vip_user);
                    avatarView.setImageTintList(
                            ColorStateList.valueOf(context.getColor(R.color.colorWxVip)));
                    avatarView.setVip(true);
                    nickNameView.setCompoundDrawableTintList(
                            ColorStateList.valueOf(context.getColor(R.color.colorWxVip)));
                }
            } else {
                // Clears the end icon so a VIP badge from an earlier call does not remain.
                nickNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            nickNameView.setText("未登录");
            nickNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (phoneNumView != null) {
                phoneNumView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * memberStatus is required; memberDesc and memberTitle may be null and are skipped when they
     * are.
     */
    public static void setMemberInfoStatusText(Context context, TextView memberStatus,
                                               TextView memberDesc, TextView memberTitle) {
        UserManager um = UserManager.getInstance(context);
        MembershipManager mm = MembershipManager.getInstance(context);

        // Defaults are set first; the member branches below overwrite the title and hide the
        // description.
        if (memberTitle != null) {
            memberTitle.setText("开通会员,升级" + context.getString(R.string.app_name) + "Pro版");
        }
        if (memberDesc != null) {
            memberDesc.setVisibility(View.VISIBLE);
            memberDesc.setText("罗盘会员 免广告 自定义罗盘等多项特权");
        }


        if (um.isLoggedIn()) {
            if (mm.isMember()) {
                // Expired members get the expiry time, a red dot and the renewal title.
                if (mm.isExpired()) {
                    memberStatus.setText("会员已过期 " + mm.getMemberInfo().getExpireTime());
                    setRedDot(memberStatus);
                    if (memberTitle != null) {
                        memberTitle.setText("会员续费");
                    }
                } else {
                    // Lifetime members get an empty title; other active members get the expiry
                    // date and the extend title. Both get the green dot.
                    if (mm.isLifeMember()) {
                        memberStatus.setText("终身会员");
                        if (memberTitle != null) {
                            memberTitle.setText("");
                        }
                    } else {
                        memberStatus.setText("会员有效期至 " + mm.getMemberInfo().getExpireTime());
                        if (memberTitle != null) {
                            memberTitle.setText("延长会员期限");
                        }
                    }
                    setGreenDot(memberStatus);
                }
                // The description is hidden for every member, expired or not.
                if (memberDesc != null) {
                    memberDesc.setVisibility(View.GONE);
                }
            } else {
                // A non-member and a logged-out user get the same status with no dot, and the
                // default title and description stay.
                memberStatus.setText("未开通会员");
                setNoDot(memberStatus);
            }
        } else {
            memberStatus.setText("未开通会员");
            setNoDot(memberStatus);
        }
    }

    /**
     * Keeps the first three and last four characters: "13812345678" becomes "138****5678". Any
     * other length returns an empty string, and the input must be non-null.
     */
    public static String maskPhoneNumber(String phoneNumber) {
        if (phoneNumber.length() != 11) {
            return "";
        }
        return phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
    }

    /**
     * The dot drawables sit at the start of the text; each setter replaces all four compound
     * drawables.
     */
    private static void setRedDot(TextView textView) {
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wx_red_dot, 0, 0, 0);
    }

    private static void setGreenDot(TextView textView) {
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wx_green_dot, 0, 0, 0);
    }

    private static void setNoDot(TextView textView) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Exact string match against two fixed messages; a null message is not in the list, so it
     * returns true.
     */
    public static boolean shouldShowMessage(String message) {
        List<String> exceptions = Arrays.asList("无会员信息", "用户不存在");
        return !exceptions.contains(message);
    }
}
