/*
 * Membership screen that shows the user's profile, membership status, purchasable packages and
 * benefit list, and runs package purchase and phone binding. onCreate wires views, then listeners,
 * then view models, then loads data; the order matters because the package adapter and the result
 * launcher are built in setupListeners before the observers in initViewModels use them. Both view
 * models come from an application-scoped provider, so their state outlives this activity. Login,
 * logout, phone binding, refresh and purchase results all lead to updateUserMemberInfo, which
 * redraws the panels. A shared API response stream drives the blocking loading dialog and handles
 * error codes, such as 401 by logging out.
 */
package com.zallanor.member.ui.member;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zallanor.member.common.MemberConfig;
import com.zallanor.member.manager.MembershipManager;
import com.zallanor.member.manager.UserManager;
import com.zallanor.member.manager.WeChatLoginManager;
import com.zallanor.member.model.MemberPackage;
import com.zallanor.member.model.MemberPowerDesc;
import com.zallanor.member.model.UserInfo;
import com.zallanor.member.network.ApiClient;
import com.zallanor.member.ui.auth.UserLoginActivity;
import com.zallanor.member.ui.base.MemberBaseActivity;
import com.welsarex.zen.framework.utils.HorizontalSpaceItemDecoration;
import com.zallanor.member.utils.PhoneValidator;
import com.zallanor.member.viewmodel.LoginViewModel;
import com.zallanor.member.viewmodel.MemberInfoViewModel;
import com.welsarex.zen.framework.R;
import com.welsarex.zen.framework.app.YHApplication;
import com.welsarex.zen.framework.ui.views.VipImageView;
import com.welsarex.zen.framework.utils.DialogUtils;
import com.welsarex.zen.framework.utils.ToastUtils;
import com.welsarex.zen.framework.utils.YHUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MemberInfoActivity extends MemberBaseActivity implements View.OnClickListener {

  /**
   * Static, so it survives recreation of this activity; once true, alertPurchaseSuccess returns
   * early, and nothing in this class sets it back to false.
   */
  public static boolean isAlertPurchaseSuccess = false;

  private ImageView ivBack;
  private ImageView iv_customer_service;
  private VipImageView imgWxIcon;
  private TextView textWxNickName;
  private TextView textMbPhone;
  private TextView textMbPromotion;
  private TextView textMbExpiredDate;
  private View packages_panel;
  private TextView textMbPackagesTitle;
  private RecyclerView packagesRecyclerView;
  private MemberPackageAdapter memberPackageAdapter;

  private ViewGroup panelProSign;
  private ViewGroup panelPay;

  private View loadingView;

  private Button btnSubmitPackage;
  private Button btnAgree;
  private TextView tvVipAgreement;
  private TextView tvPrivacyAgreement;
  private RecyclerView powersRecyclerView;
  private ActivityResultLauncher resultLauncher;

  private MemberInfoViewModel memberInfoViewModel;
  private LoginViewModel loginViewModel;

  /**
   * Points at the send-code button of the open bind-phone dialog so the countdown observer can
   * update it without holding the dialog's views; it is set to null when that dialog is dismissed.
   */
  private WeakReference<Button> btnSendCodeRef;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_member_info);
    QMUIStatusBarHelper.translucent(this);
    QMUIStatusBarHelper.setStatusBarLightMode(this);

    initViews();
    setupListeners();
    initViewModels();
    initData();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Detaches this screen from the API event stream owned by the ApiClient singleton.
    ApiClient.getInstance(this).getApiResponseEvent().removeObservers(this);
  }

  @Override
  public void onClick(View v) {
    // Tapping any profile or status text sends a signed-out user to login and does nothing when
    // signed in; tapping the phone line always opens the bind dialog.
    if (v == textWxNickName || v == imgWxIcon || v == textMbExpiredDate
        || v == textMbPromotion) {
      if (!UserManager.getInstance(this).isLoggedIn()){
        startActivity(new Intent(this, UserLoginActivity.class));
      }
    } else if (v == textMbPhone) {
      showBindPhoneDialog();
    }
  }

  private void initViews() {
    ivBack = findViewById(R.id.ivBack);
    iv_customer_service  = findViewById(R.id.iv_customer_service);


    imgWxIcon = findViewById(R.id.img_wx_icon);
    textWxNickName = findViewById(R.id.text_wx_nick_name);
    textMbPhone = findViewById(R.id.text_mb_phone);
    textMbPromotion = findViewById(R.id.text_mb_promotion);
    textMbExpiredDate = findViewById(R.id.text_mb_expired_date);
    packages_panel = findViewById(R.id.packages_panel);
    textMbPackagesTitle = findViewById(R.id.text_mb_packages_title);
    packagesRecyclerView = findViewById(R.id.packages_recycler_view);
    btnAgree = findViewById(R.id.btn_agree);
    tvVipAgreement = findViewById(R.id.tv_vip_agreement);
    tvPrivacyAgreement = findViewById(R.id.tv_privacy_agreement);
    btnSubmitPackage = findViewById(R.id.btn_submit_package);
    panelProSign = findViewById(R.id.panelProSign);
    panelPay = findViewById(R.id.panelPay);
    powersRecyclerView = findViewById(R.id.powers_recycler_view);
    loadingView = findViewById(R.id.loading_view);
    loadingView.setBackgroundColor(Color.WHITE);
  }

  private void setupListeners() {
    // Login started from onSubmitPackage returns here. On RESULT_OK, an unexpired member only gets
    // the screen redrawn; otherwise the purchase flow runs again with the package currently
    // selected in the adapter.
    resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        result -> {
          if (result.getResultCode() == RESULT_OK) {
            if (!MembershipManager.getInstance(this).isExpired()) {
              updateUserMemberInfo();
            } else {
              onSubmitPackage();
            }
          }
        });
    ivBack.setOnClickListener(v -> onBackPressed());
    iv_customer_service.setOnClickListener(v->requestWechatCustomService());
    // The selected state of this button is the consent flag that onSubmitPackage checks before any
    // purchase.
    btnAgree.setOnClickListener(v -> btnAgree.setSelected(!btnAgree.isSelected()));
    tvVipAgreement.setOnClickListener(v -> YHUtils.startWebView(MemberInfoActivity.this,
        YHApplication.getCurrentApplication().getVipAgreementUrl()));
    tvPrivacyAgreement.setOnClickListener(v -> YHUtils.startWebView(MemberInfoActivity.this,
        YHApplication.getCurrentApplication().getPrivacyPolicyUrl()));

    btnSubmitPackage.setOnClickListener(v -> onSubmitPackage());

    textMbPackagesTitle.setOnClickListener(v -> {
      panelPay.setVisibility(View.VISIBLE); // 点击标题显示支付界面
    });

    imgWxIcon.setOnClickListener(this);
    textWxNickName.setOnClickListener(this);
    textMbPromotion.setOnClickListener(this);
    textMbExpiredDate.setOnClickListener(this);
    textMbPhone.setOnClickListener(this);

    LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
        false);
    packagesRecyclerView.setLayoutManager(layoutManager);
    packagesRecyclerView.addItemDecoration(new HorizontalSpaceItemDecoration(24));
    // Called with the package the adapter reports as chosen. The price is cast to int, so 29.9
    // shows as "¥29", and members get the renewal label instead of the open label.
    memberPackageAdapter = new MemberPackageAdapter(mp -> {
      String btnInfo = "立即开通";
      if (MembershipManager.getInstance(this).isMember()) {
        btnInfo = "立即续期";
      }
      btnSubmitPackage.setText(String.format("¥%d   %s", (int) mp.getPrice(), btnInfo));
    });
    packagesRecyclerView.setAdapter(memberPackageAdapter);
  }

  private void initViewModels() {
    ViewModelProvider.AndroidViewModelFactory viewModelFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(
        YHApplication.getCurrentApplication());
    // The application is used as the ViewModelStoreOwner, so these view models are not cleared
    // when this activity finishes.
    memberInfoViewModel = new ViewModelProvider(YHApplication.getCurrentApplication(),
        viewModelFactory).get(MemberInfoViewModel.class);
    loginViewModel = new ViewModelProvider(YHApplication.getCurrentApplication(), viewModelFactory).get(
        LoginViewModel.class);
    memberInfoViewModel.getRefreshedLiveData().observe(this, refreshed -> {
      // The value may be null; only an explicit true redraws the screen.
      if (refreshed != null && refreshed) {
        updateUserMemberInfo();
      }
    });

    memberInfoViewModel.getMemberPackageListLiveData().observe(this, list -> {
      memberPackageAdapter.setPackages(list);
      // Whatever list arrives hides the white loading overlay set up in initViews.
      loadingView.setVisibility(View.GONE);
    });

    memberInfoViewModel.getPurchaseLiveData().observe(this, purchaseStatus -> {
      if (purchaseStatus != null) {
        onPayStatus(purchaseStatus);
      }
    });

    memberInfoViewModel.getIsPhoneBoundLiveData().observe(this, isBound -> {
      if (isBound != null) {
        // Only a false result prompts binding; true and null leave the screen alone.
        if (!isBound) {
          showBindPhoneDialog();
        }
      }
    });

    loginViewModel.getLoginSuccessLiveData().observe(this, v -> {
      updateUserMemberInfo();
    });

    UserManager.getInstance(this).getLogoutEvent().observe(this, v -> {
      updateUserMemberInfo();
      iv_customer_service.setVisibility(View.GONE);
    });

    loginViewModel.getBindPhoneSuccessLiveData().observe(this, v -> {
      showToast("绑定手机号成功");
      updateUserMemberInfo();
    });

    loginViewModel.getCountDownLiveData().observe(this, seconds -> {
      // Ticks that arrive while no bind dialog is open are ignored because the reference is null.
      if (seconds != null && btnSendCodeRef != null) {
        Button button = btnSendCodeRef.get();
        if (button != null) {
          // A positive count disables the button and shows the seconds left; zero or below
          // re-enables it with the original label.
          if (seconds > 0) {
            button.setEnabled(false);
            button.setText(seconds + "秒后重发");
          } else {
            button.setEnabled(true);
            button.setText("获取验证码");
          }
        }
      }
    });

    ApiClient.getInstance(this).getApiResponseEvent().observe(this, apiResponseEvent -> {
      // Code 0 opens the blocking dialog only for the binding and order paths listed below. Codes
      // 200 and 401 close it except for /order/payStatus responses, so a dialog opened for an
      // order stays up until another response closes it.
      switch (apiResponseEvent.getCode()) {
        case 200:
          if (!apiResponseEvent.getPath().contains("/order/payStatus")) {
            hideLoading();
          }
          break;
        case -1:
        case 500:
          if (MemberTextDisplay.shouldShowMessage(apiResponseEvent.getMessage())) {
            showToast(apiResponseEvent.getMessage());
          }
          // A message containing the no-member-info text clears the cached membership and redraws;
          // a user-not-found message logs out like a 401.
          if (apiResponseEvent.getMessage().contains("无会员信息")) {
            MembershipManager.getInstance(this).clearMemberInfo();
            updateUserMemberInfo();
          }else  if (apiResponseEvent.getMessage().contains("用户不存在")) {
            onUnauthorized();
          }
          hideLoading();
          break;
        case 401:
          showToast("登录已失效，请重新登录");
          onUnauthorized();
          if (!apiResponseEvent.getPath().contains("/order/payStatus")) {
            hideLoading();
          }
          break;
        case 0:
          String path = apiResponseEvent.getPath();
          if (path.contains("/auth/code/bind") ||
              path.contains("/auth/bind/phone") ||
              path.contains("/order/create") ||
              path.contains("/order/prepareWxOrder")) {
            showLoading("通讯中，请稍后...");
          }
          break;
      }
    });
  }

  private void onUnauthorized() {
    // Logs out locally and opens login, so an expired session cannot keep acting as signed in.
    UserManager.getInstance(this).logout();
    startActivity(new Intent(this, UserLoginActivity.class));
  }

  private void initData() {
    // 加载套餐列表
    memberInfoViewModel.loadPackages();
    updateUserMemberInfo();
  }

  private void initMemberPowerDescList() {
    // Rebuilt with a new adapter each time updateUserMemberInfo runs.
    LinearLayoutManager powerListLayoutManager = new LinearLayoutManager(this);
    powersRecyclerView.setLayoutManager(powerListLayoutManager);
    MemberPowerAdapter memberPowerAdapter = new MemberPowerAdapter(this);
    powersRecyclerView.setAdapter(memberPowerAdapter);
    List<MemberPowerDesc> list = new ArrayList<>();

    String[] powerNameList = getResources().getStringArray(R.array.member_power_name_list);
    String[] powerDescList = getResources().getStringArray(R.array.member_power_desc_list);
    TypedArray powerIconArray = getResources().obtainTypedArray(R.array.member_power_icon_list);
    // The name, description and icon arrays are read by the same index, so the description and
    // icon arrays need at least as many entries as the name array; an icon entry that is not a
    // resource yields 0.
    for (int i = 0; i < powerNameList.length; i++) {
      String name = powerNameList[i];
      MemberPowerDesc desc = new MemberPowerDesc();
      desc.setName(name);
      desc.setDesc(powerDescList[i]);
      desc.setIcon(powerIconArray.getResourceId(i, 0));
      list.add(desc);
    }
    memberPowerAdapter.setPowerList(list);
  }

  private void updateUserMemberInfo() {
    // Lifetime members see no package panel.
    if (MembershipManager.getInstance(this).isLifeMember()) {
      packages_panel.setVisibility(View.GONE);
    } else {
      packages_panel.setVisibility(View.VISIBLE);
    }

    MemberTextDisplay.setUserInfoStatusText(this, textWxNickName, textMbPhone, imgWxIcon);

    MemberTextDisplay.setMemberInfoStatusText(this, textMbExpiredDate, textMbPromotion,
        textMbPackagesTitle);
    // An unexpired membership shows the member panel and hides payment; an expired one shows
    // payment instead.
    if (!MembershipManager.getInstance(this).isExpired()) {
      panelProSign.setVisibility(View.VISIBLE);
      panelPay.setVisibility(View.GONE);
    } else {
      panelProSign.setVisibility(View.GONE);
      panelPay.setVisibility(View.VISIBLE);
    }
    initMemberPowerDescList();
  }

  private void onSubmitPackage() {
    // Checks run in order: consent ticked, package list loaded, then login.
    if (!btnAgree.isSelected()) {
      showToast("请阅读并勾选协议");
      return;
    }

    if (memberInfoViewModel.getMemberPackageList() == null) {
      showToast("正在加载会员套餐，请稍后...");
      return;
    }

    MemberPackage mp = memberPackageAdapter.getSelected();

    if (!UserManager.getInstance(MemberInfoActivity.this).isLoggedIn()) {
      resultLauncher.launch(new Intent(MemberInfoActivity.this, UserLoginActivity.class));
    } else {
      // Non-members first see a confirmation dialog naming the chosen package and its truncated
      // price; existing members renew at once.
      if (!MembershipManager.getInstance(MemberInfoActivity.this).isMember()) {
        String text = "       欢迎加入会员，专注产品，一个APP能够长久持续地运营下去，也需要有健康的发展模式，如果你愿意支持我们，可以开通会员，享受更丰富的功能！";
        text += "\n";
        text += "       会员限时优惠，不自动续费，请放心购买！";
        text += "\n";
        text += "\n";
        text += "您选择的套餐是：" + mp.getName() + "    ¥" +  (int) mp.getPrice();
        DialogUtils.showWxDialog(MemberInfoActivity.this,text,
            "立即开通", "放弃优惠",
            (dialog, which) -> {
              doSubmitPackage(mp);
            }, null);
      } else {
        doSubmitPackage(mp);
      }
    }
  }

  private void doSubmitPackage(MemberPackage mp) {
    // An order is created only when YHUtils reports payment support; otherwise a maintenance toast
    // is shown and no request is made.
    if (YHUtils.isSupportPay(MemberInfoActivity.this)) {
      memberInfoViewModel.createOrderAndPay(mp);
    } else {
      ToastUtils.showShort(MemberInfoActivity.this, "系统维护中");
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Runs on every return to the screen, so membership is force-refreshed after coming back from
    // login or payment; the result arrives through getRefreshedLiveData.
    if (UserManager.getInstance(this).isLoggedIn()) {
      memberInfoViewModel.forceRefreshMemberInfo();
      iv_customer_service.setVisibility(View.VISIBLE);
    }else {
      iv_customer_service.setVisibility(View.GONE);
    }
  }

  private void onPayStatus(int status) {
    // Success and completed statuses show the same thank-you dialog, and every status redraws the
    // membership views.
    if (status == MemberInfoViewModel.MEMBER_PURCHASE_SUCCESS) {
      alertPurchaseSuccess();
    } else if (status == MemberInfoViewModel.MEMBER_PURCHASE_COMPLETED) {
      alertPurchaseSuccess();
    }
    updateUserMemberInfo();
  }

  private void alertPurchaseSuccess() {
    if (isAlertPurchaseSuccess) {
      return;
    }else {
      isAlertPurchaseSuccess = true;
    }
    // The payment panel is hidden and the loading dialog closed before the thank-you dialog
    // appears.
    panelPay.setVisibility(View.GONE);
    hideLoading();
    // Either button asks for the phone binding status; a false result opens the bind dialog
    // through the isPhoneBound observer.
    DialogUtils.showWxDialog(MemberInfoActivity.this,
        "感谢您的购买！会员特权已解锁，您的支持是我们前进的动力，期待为您提供更优质的服务",
        "确定", "", (dialog, which) -> {
          memberInfoViewModel.checkPhoneBindStatus();
        }, (dialog, which) -> {
          memberInfoViewModel.checkPhoneBindStatus();
        });
  }

  private void showBindPhoneDialog() {
    // A new dialog is built on each call; a phone already on file is shown masked, and the user
    // may replace it.
    AlertDialog.Builder builder = new AlertDialog.Builder(MemberInfoActivity.this,
        R.style.MemberAlertDialogButtonStyle);
    builder.setTitle("绑定会员手机号码");

    UserInfo userInfo = UserManager.getInstance(this).getUserInfo();
    if (userInfo != null && !TextUtils.isEmpty(userInfo.getPhone())) {
      String maskNumber = MemberTextDisplay.maskPhoneNumber(userInfo.getPhone());
      builder.setMessage("您已绑定号码" + maskNumber + "，如需更换请输入新的手机号码");
    } else {
      builder.setMessage("为了更好的服务体验，以及后续能通过手机号登录，请绑定您的手机号");
    }
    View dialogView = getLayoutInflater().inflate(R.layout.dialog_member_bind_phone, null);
    builder.setView(dialogView);

    // 初始化视图
    EditText etPhone = dialogView.findViewById(R.id.etPhone);
    EditText etCode = dialogView.findViewById(R.id.etCode);
    Button btnSendCode = dialogView.findViewById(R.id.btnSendCode);
    btnSendCodeRef = new WeakReference<>(btnSendCode);

    AlertDialog alertDialog = builder.create();

    // 获取验证码按钮事件
    btnSendCode.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String phone = etPhone.getText().toString().trim();
        // The number is checked before a code is requested, so no countdown starts for an invalid
        // number.
        if (!PhoneValidator.isValidChinesePhone(phone)) {
          showToast("请输入正确的手机号");
          return;
        }
        sendBindCode(phone);
      }
    });

    // This empty listener only makes the positive button exist. Its real handler is attached in
    // onShowListener because AlertDialog dismisses after its own button handler runs, which would
    // close the dialog on invalid input.
    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确认绑定",
        (dialog, which) -> {
        });
    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "稍后再说",
        (dialog, which) -> dialog.dismiss());

    alertDialog.setOnShowListener(dialog -> {
      Button btnConfirm = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
      // Replacing the button's listener after show keeps the dialog open on invalid input; it is
      // dismissed only after a bind request is sent.
      btnConfirm.setOnClickListener(v -> {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        if (!PhoneValidator.isValidChinesePhone(phone)) {
          showToast("请输入正确的手机号");
          return;
        }
        // Only a code of exactly six characters passes; digits are not checked here.
        if (code.isEmpty() || code.length() != 6) {
          showToast("请输入6位验证码");
          return;
        }
        doBindPhone(phone, code);
        alertDialog.dismiss();
      });
    });

    alertDialog.setOnDismissListener((dialog) -> {
      // Clearing the reference stops later countdown ticks from touching this closed dialog's
      // button.
      btnSendCodeRef = null;
    });
    alertDialog.show();
  }

  private void doBindPhone(String phone, String code) {
    loginViewModel.bindPhone(phone, code);
  }

  private void sendBindCode(String phone) {
    loginViewModel.sendBindCode(phone);
  }

  /*--------------------------------------打开微信客服--------------------------------*/
  private void requestWechatCustomService() {
    IWXAPI wxApi = WeChatLoginManager.getInstance(this).getWxApi();
    // Nothing happens when the installed WeChat is too old for customer-service chat; otherwise
    // the request carries the corp id and service URL from MemberConfig.
    if (wxApi.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
      WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
      req.corpId = MemberConfig.getConfig().getCorpId();
      req.url = MemberConfig.getConfig().getKfUrl();
      wxApi.sendReq(req);
    }
  }
}
