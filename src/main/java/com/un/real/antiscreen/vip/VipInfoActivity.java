/*
 * Shows the membership screen: avatar, nickname, member status, the membership price, and buttons
 * to buy membership or log out. onCreate reads the price and notice settings, then starts one of
 * two login paths from the launching Intent. For "weixin", MyWxHandler chains HTTP steps: a token
 * check, an optional token refresh, the user info, then the avatar. For "qq", the Intent's profile
 * is used directly and only the avatar is fetched. Both paths end in setUserInfo, which records
 * the login and asks VipService whether the unionid is a member. Buying goes through
 * WXPayEntryActivity with request code 1001, and onActivityResult turns its result into
 * onPaySuccess, onPayFailed or a server recheck.
 */
package com.un.real.antiscreen.vip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.un.real.antiscreen.R;
import com.un.real.antiscreen.wxapi.NetworkUtil;
import com.un.real.antiscreen.wxapi.WXPayEntryActivity;
import com.welsarex.zen.framework.utils.ToastUtils;
import com.welsarex.zen.framework.utils.YHUtils;
import com.zallanor.member.common.MemberConfig;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class VipInfoActivity extends AppCompatActivity {
    public static final String TAG = "VipInfoActivity";

    /**
     * Static so that MyWxHandler, a static nested class, can hand it to NetworkUtil for follow-up
     * requests; each onCreate replaces it with a handler for the new activity.
     */
    private static MyWxHandler wxHandler;
    /**
     * The weixin tokens are static so MyWxHandler can read them when building the user-info and
     * refresh URLs, and overwrite them after a refresh.
     */
    private static String openId;
    private static String accessToken;
    private static String refreshToken;
    private static String scope;
    private String country;
    private String province;
    private String city;
    private String nickname;
    /**
     * Null until setUserInfo runs; buyVip refuses to start a payment while it is null, and it is
     * the key sent to VipService.
     */
    private String unionid;
    private String sex;
    /**
     * Price as text, shown with a ¥ prefix and passed unchanged as the fee to the payment screen.
     */
    private String payAmount;

    private ImageView head_img;
    private TextView tv_nickname;
    private TextView tv_vip_label;
    private TextView tv_logout;

    private TextView tv_price;
    private TextView tv_orig_price;
    private TextView tv_orig_price_label;
    private TextView tv_promote_title;
    private View orig_price_line;
    private View buy_vip_item;
    private TextView privilege_title;
    private TextView privilege1;
    private TextView privilege3;

    /**
     * Login source taken from the Intent ("weixin" or "qq"); setUserInfo persists it and buyVip
     * forwards it to payment.
     */
    private String loginBy;
    private VipService vipService;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        setContentView(R.layout.activity_vip_info);
        head_img = findViewById(R.id.head_img);
        tv_nickname = findViewById(R.id.nickname);
        tv_vip_label = findViewById(R.id.vip_label);
        tv_logout = findViewById(R.id.tv_logout);

        tv_price = findViewById(R.id.price);
        tv_orig_price_label = findViewById(R.id.orig_price_label);
        tv_orig_price = findViewById(R.id.orig_price);
        tv_orig_price = findViewById(R.id.orig_price);
        tv_promote_title = findViewById(R.id.promote_title);
        orig_price_line = findViewById(R.id.orig_price_line);
        buy_vip_item = findViewById(R.id.buy_vip_item);

        privilege_title = findViewById(R.id.privilege_title);
        privilege1 = findViewById(R.id.privilege1);
        privilege3 = findViewById(R.id.privilege3);

        wxHandler = new MyWxHandler(this);
        vipService = new VipService(this);

        // Payment starts only when YHUtils reports that payment is supported; otherwise a short
        // toast is shown instead.
        buy_vip_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(YHUtils.isSupportPay(VipInfoActivity.this)){
                    buyVip();
                }else{
                    ToastUtils.showShort(VipInfoActivity.this, "系统维护中");
                }
            }
        });

        // Underlines the logout text; its click clears the stored login source and closes the
        // screen.
        tv_logout.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipUtil.handleLogout(VipInfoActivity.this);
                finish();
            }
        });

        String promoteTitle = YHUtils.getReserveStringValue(this, "promoteTitle");
        // A missing or unparsable value falls back to "19.8"; parseFloat throws on null as well as
        // on bad text, so both land in the catch. Example: "abc" becomes 19.8 and the price shows
        // ¥19.8.
        payAmount = YHUtils.getReserveStringValue(this, "payAmount");
        float _payAmount;
        try{
            _payAmount = Float.parseFloat(payAmount);
        }catch (Exception e){
            payAmount = "19.8";
            _payAmount = Float.parseFloat(payAmount);
        }
        tv_price.setText("¥"+payAmount);

        // The original price, strike line and promo title appear only for a price below 19.8.
        // Example: "9.9" shows ¥9.9 next to 19.8, while the fallback 19.8 is not below itself, so
        // these stay hidden.
        if(_payAmount<Float.parseFloat("19.8")){
            tv_orig_price.setText("19.8");

            tv_orig_price_label.setVisibility(View.VISIBLE);
            tv_orig_price.setVisibility(View.VISIBLE);

            if(!TextUtils.isEmpty(promoteTitle)){
                tv_promote_title.setText(promoteTitle);
                tv_promote_title.setVisibility(View.VISIBLE);
            }
            orig_price_line.setVisibility(View.VISIBLE);
        }

        // A non-empty notice setting pops up a NoticeDialog every time the screen opens.
        String notice = YHUtils.getReserveStringValue(this, "notice");
        if(!TextUtils.isEmpty(notice)){
            new NoticeDialog(this, notice).show();
        }

        // A device already marked as advanced shows the member label at once, before any login
        // check returns.
        if (YHUtils.isAdvanceApp(this))
            setUserLabel(true);
        // The price row is shown only when payment is supported.
        if(YHUtils.isSupportPay(this)){
            findViewById(R.id.price_item).setVisibility(View.VISIBLE);
        }

        Intent intent = getIntent();
        loginBy = intent.getStringExtra("loginBy");
        // Weixin path: the tokens are kept in the static fields and the access token is validated
        // first; the reply reaches MyWxHandler as message 2.
        if("weixin".equals(loginBy)){
            openId = intent.getStringExtra("openId");
            accessToken = intent.getStringExtra("accessToken");
            refreshToken = intent.getStringExtra("refreshToken");
            scope = intent.getStringExtra("scope");
            NetworkUtil.sendWxAPI(wxHandler,String.format("https://api.weixin.qq.com/sns/auth?access_token=%s&openid=%s", accessToken, openId), 2);
        }else if("qq".equals(loginBy)){
            String tencentUnionid = intent.getStringExtra("unionid");
            String tencentNickname = intent.getStringExtra("nickname");
            String gender = intent.getStringExtra("gender");
            String province = intent.getStringExtra("province");
            String city = intent.getStringExtra("city");
            String figureurl_2 = intent.getStringExtra("figureurl_2");
            setUserInfo(tencentUnionid,tencentNickname,gender,"中国",province,city);
            NetworkUtil.getImage(wxHandler, figureurl_2, 5);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 comes from buyVip. Code 10001 carries the order id and 10002 means failure.
        // Any other code asks the server whether the payment went through anyway.
        if(requestCode == 1001){
            if(resultCode == 10001){
                String order_id = data.getStringExtra("order_id");
                onPaySuccess(order_id);
            }else if(resultCode == 10002){
                onPayFailed();
            }else {
                checkIsPaySuccess();
            }
        }
    }

    /**
     * Called once the profile is known, either directly from onCreate or posted from message 4 of
     * MyWxHandler. It fills the fields buyVip needs, persists the login source, then asks
     * VipService. A member reply also unlocks the app through setAsVip, while a network error
     * finishes the screen.
     */
    private void setUserInfo(String unionid, String nickName, String sex, String country, String province, String city) {
        Log.e("VipInfoActivity",String.format("unionid=%s,nickname=%s,sex=%s,country=%s,province=%s,city=%s",
                unionid,nickName,sex,country,province,city));
        this.unionid = unionid;
        this.nickname = nickName;
        this.sex = sex;
        this.country = country;
        this.province = province;
        this.city = city;
        tv_nickname.setText(nickName);
        VipUtil.handleLoginSuccess(this, loginBy);
        vipService.checkVip(unionid, new VipService.CheckVipCallback() {
            @Override
            public void onResult(boolean isVip) {
                setUserLabel(isVip);
                if(isVip){
                    setAsVip();
                }
            }

            @Override
            public void onError() {
                ToastUtils.showShort(VipInfoActivity.this,"网络错误，请稍后再试");
                finish();
            }
        });
    }

    /**
     * Switches the nickname badge and the label text, and on Android M or newer the label style.
     * The member branch also ticks the privileges and hides the buy item and its divider. The
     * non-member branch resets only the badge and label, so it does not re-show what a member call
     * hid.
     */
    @SuppressLint("SetTextI18n")
    private void setUserLabel(boolean isVip) {
        if (isVip) {
            tv_nickname.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_vip_badge), null, null, null);
            tv_vip_label.setText("超级会员");
            if (YHUtils.isMOrHigher()) tv_vip_label.setTextAppearance(R.style.VipLabelTextStyle);

            privilege_title.setText(getString(R.string.privilege_get_title));
            privilege1.setText(getString(R.string.privilege1)+"√");
            privilege3.setText(getString(R.string.privilege3)+"√");
            buy_vip_item.setVisibility(View.GONE);
            findViewById(R.id.divider1).setVisibility(View.GONE);
        } else {
            tv_nickname.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tv_vip_label.setText("普通用户");
            if (YHUtils.isMOrHigher()) tv_vip_label.setTextAppearance(R.style.NormalLabelTextStyle);
        }
    }

    /**
     * Marks the app as advanced and hides ads through YHUtils; onCreate and onPaySuccess read that
     * mark back with isAdvanceApp.
     */
    private void setAsVip(){
        YHUtils.setAdvanceApp(this);
        YHUtils.hideAllAd();
    }

    /**
     * Opens the payment screen with the price and the whole profile; the result returns to
     * onActivityResult under request code 1001.
     */
    private void buyVip() {
        if(unionid == null){
            ToastUtils.showShort(this,"初始化中，请稍后再试");
            return;
        }

        String amount = payAmount;
        Intent intent = new Intent(this, WXPayEntryActivity.class);
        intent.putExtra("body","解压屏幕超级会员");
        intent.putExtra("fee",amount);
        intent.putExtra("loginBy", loginBy);
        intent.putExtra("unionid", unionid);
        intent.putExtra("nickname", nickname);
        intent.putExtra("sex", sex);
        intent.putExtra("country", country);
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        startActivityForResult(intent, 1001);
    }

    /**
     * Used when payment returned neither success nor failure. A member reply counts as success
     * with no order id, and a non-member reply changes nothing.
     */
    private void checkIsPaySuccess() {
        Log.e(TAG, "checkIsPaySuccess: ");
        vipService.checkVip(unionid,new VipService.CheckVipCallback() {
            @Override
            public void onResult(boolean isVip) {
                if(isVip){
                    onPaySuccess(null);
                }
            }

            @Override
            public void onError() {
                ToastUtils.showShort(VipInfoActivity.this,"网络错误，请重新登录");
            }
        });
    }

    /**
     * The result dialog appears only on the first upgrade, but the label and unlock are applied
     * every time. Only a real order id is reported to the server, so the recheck path, which
     * passes null, skips setAsVip.
     */
    private void onPaySuccess(String order_id){
        if(!YHUtils.isAdvanceApp(this)){
            new PayResultDialog(this).show();
        }
        setUserLabel(true);
        setAsVip();
        if(order_id != null)
            vipService.setAsVip(unionid, order_id);
    }

    private void onPayFailed(){
        Toast.makeText(this, "支付不成功", Toast.LENGTH_SHORT).show();
    }

    // Returns the first charset in which the string survives an encode/decode round trip, or "" if none does.
    private static String getcode(String title) {
        String code = "";
        final String[] charsets = {
                "GB2312",
                "ISO-8859-1",
                "UTF-8",
                "GBK",
                "Big5",
                "UTF-16LE",
                "Shift_JIS",
                "EUC-JP"
        };
        // Charsets are tried in this order and the first match wins; a charset that throws is
        // skipped. Plain ASCII round-trips in GB2312, so such names return GB2312 and decode back
        // unchanged.
        for (String cs : charsets) {
            try {
                String temp = new String(title.getBytes(cs), cs);
                if (title.equals(temp)) {
                    code = cs;
                    break;
                }
            } catch (Exception e) {
            }
        }
        return code;
    }

    /**
     * Handles NetworkUtil replies by message code: 2 token check, 3 token refresh, 4 user info, 5
     * avatar bytes, 6 failure. It holds the activity only through a WeakReference, so queued
     * replies do not keep a closed screen in memory. It looks the activity up again before
     * touching any view.
     */
    private static class MyWxHandler extends Handler {
        private final WeakReference<VipInfoActivity> vipInfoActivityWR;
        /**
         * The same preference file VipUtil uses for the login source; refreshed tokens are written
         * here.
         */
        private final SharedPreferences sp;
        /**
         * Application context, so the failure handling in case 6 has a context even after the
         * activity is gone.
         */
        private Context context;

        public MyWxHandler(VipInfoActivity vipInfoActivity) {
            vipInfoActivityWR = new WeakReference<>(vipInfoActivity);
            context = vipInfoActivity.getApplicationContext();
            sp = vipInfoActivity.getSharedPreferences("AntistressVip", Context.MODE_PRIVATE);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Bundle data = msg.getData();
            String result;
            switch (what) {
                case 2:
                    JSONObject jsonCat;
                    try {
                        result = data.getString("result");
                        jsonCat = new JSONObject(result);
                        // errcode 0 means the token is still valid, so user info is requested
                        // directly as message 4; any other code refreshes the token first as
                        // message 3.
                        int errcode = jsonCat.getInt("errcode");
                        if (errcode == 0) {
                            NetworkUtil.sendWxAPI(wxHandler,String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", accessToken, openId),4);
                        } else {
                            NetworkUtil.sendWxAPI(wxHandler,String.format("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s", MemberConfig.getConfig().getWxAppId(), refreshToken),3);
                        }
                    } catch (JSONException e) {
                        Log.e("VipInfoActivity",e.getMessage());
                        // An unparsable reply becomes the failure message 6. A copy is sent
                        // because the incoming message is recycled once handleMessage returns.
                        msg.what = 6;
                        sendMessage(Message.obtain(msg));
                    }
                    break;
                case 3:
                    try {
                        result = data.getString("result");
                        JSONObject json = new JSONObject(result);
                        // The refreshed tokens replace the static fields and are saved with commit
                        // before user info is requested with the new token.
                        openId = json.getString("openid");
                        accessToken = json.getString("access_token");
                        refreshToken = json.getString("refresh_token");
                        scope = json.getString("scope");
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("openId", openId);
                        edit.putString("accessToken", accessToken);
                        edit.putString("refreshToken", refreshToken);
                        edit.putString("scope", scope);
                        edit.commit();
                        NetworkUtil.sendWxAPI(wxHandler,String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", accessToken, openId),4);
                    } catch (JSONException e) {
                        Log.e("VipInfoActivity",e.getMessage());
                        msg.what = 6;
                        sendMessage(Message.obtain(msg));
                    }
                    break;
                case 4:
                    JSONObject json = null;
                    try {
                        result = data.getString("result");
                        json = new JSONObject(result);
                        String headimgurl = json.getString("headimgurl");
                        // The avatar download starts before the nickname is decoded; its bytes
                        // arrive separately as message 5.
                        NetworkUtil.getImage(wxHandler, headimgurl, 5);
                        // Text read as ISO-8859-1 holds UTF-8 bytes and is decoded again; other
                        // text keeps its own charset.
                        String code = getcode(json.getString("nickname"));
                        String nickname = new String(json.getString("nickname").getBytes(code), "ISO-8859-1".equals(code) ? "utf-8" : code);
                        // Only "0" selects the first label; any other value gets the second.
                        String sex = "0".equals(json.getString("sex")) ? "女" : "男";
                        String province = json.getString("province");
                        String city = json.getString("city");
                        String country = json.getString("country");
                        String unionid = json.getString("unionid");
                        // setUserInfo is posted as a separate task and runs only if the activity
                        // still exists and is not finishing.
                        wxHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                VipInfoActivity vipInfoActivity = vipInfoActivityWR.get();
                                if (vipInfoActivity!=null&&!vipInfoActivity.isFinishing())
                                    vipInfoActivity.setUserInfo(unionid,nickname,sex,country,province,city);
                            }
                        });
                    } catch (JSONException e) {
                        Log.e("VipInfoActivity",e.getMessage());
                        msg.what = 6;
                        sendMessage(Message.obtain(msg));
                    } catch (UnsupportedEncodingException e) {
                        Log.e("VipInfoActivity",e.getMessage());
                    }
                    break;
                case 5:
                    Log.e("VipInfoActivity","GET_IMG");
                    byte[] bis = data.getByteArray("imgdata");
                    // The bitmap stays null when no bytes came or decoding fails, and then the
                    // image view is left unchanged.
                    Bitmap bitmap = null;
                    if (bis != null) {
                        bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
                    }
                    final Bitmap finalBitmap = bitmap;
                    wxHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (finalBitmap != null) {
                                VipInfoActivity vipInfoActivity = vipInfoActivityWR.get();
                                if (vipInfoActivity!=null&&!vipInfoActivity.isFinishing()){
                                    Log.e("VipInfoActivity","head_img:setImageBitmap");
                                    vipInfoActivity.head_img.setImageBitmap(finalBitmap);
                                }
                            }
                        }
                    });
                    break;
                case 6:
                    // Clears the saved login source and shows the failure toast, then closes the
                    // activity if it is still referenced.
                    VipUtil.handleLoginFail(context);
                    wxHandler.post(new Runnable(){
                        @Override
                        public void run() {
                            VipInfoActivity vipInfoActivity = vipInfoActivityWR.get();
                            if (vipInfoActivity!=null) vipInfoActivity.finish();
                        }
                    });
                    break;
                default:
                    // Any code other than 2 to 6 throws, so requests must be sent with these codes
                    // only.
                    throw new IllegalStateException("Unexpected value: " + what);
            }
        }
    }
}
