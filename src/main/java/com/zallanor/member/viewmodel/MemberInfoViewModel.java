/*
 * Runs the membership screen. Packages are fetched once and cached, member info is refreshed with
 * a guard against overlapping refreshes, and purchases follow a chain: create the order, pay
 * through WeChat, save placeholder member info, poll the pay status, then refresh. Results go out
 * through LiveData fields, and errors go to ApiClient's shared response event. One Handler carries
 * the refresh timeout and the polling retries.
 */
package com.zallanor.member.viewmodel;

import android.app.Application;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.zallanor.member.api.ApiManager;
import com.zallanor.member.common.MemberConfig;
import com.zallanor.member.manager.MembershipManager;
import com.zallanor.member.manager.WeChatPayManager;
import com.zallanor.member.model.MemberInfo;
import com.zallanor.member.model.MemberPackage;
import com.zallanor.member.model.Order;
import com.zallanor.member.network.ApiCallbackAdapter;
import com.zallanor.member.network.ApiClient;
import com.zallanor.member.network.ApiResponse;
import com.welsarex.zen.framework.core.SmartLiveEvent;
import com.welsarex.zen.framework.utils.YHLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberInfoViewModel extends AndroidViewModel {

    /**
     * In milliseconds, between two pay-status queries.
     */
    private static final int RETRY_INTERVAL = 2000; // 每两秒查一次付款是否完成
    /**
     * Counts retries after the first query, so at most 4 queries are made.
     */
    private static final int MAX_RETRY_COUNT = 3; // 查询付款是否完成，最多重试三次

    /**
     * Posted to purchaseLiveData: SUCCESS when WeChat reports the payment, COMPLETED when the
     * server confirms it.
     */
    public static final int MEMBER_PURCHASE_SUCCESS = 1;
    public static final int MEMBER_PURCHASE_COMPLETED = 2;

    /**
     * Created without a Looper, so it is bound to the thread that builds the ViewModel; every
     * delayed task below runs there.
     */
    private Handler handler;

    /**
     * Null until the first successful fetch; after that loadPackages reuses it without a request.
     */
    private List<MemberPackage> memberPackageList;

    private MutableLiveData<List<MemberPackage>> memberPackageListLiveData = new SmartLiveEvent<>();

    // 是否成功从后台刷新完了远程数据
    private MutableLiveData<Boolean> refreshedLiveData = new SmartLiveEvent<>();

    private MutableLiveData<Integer> purchaseLiveData = new SmartLiveEvent<>();

    private MutableLiveData<Boolean> isPhoneBoundLiveData = new SmartLiveEvent<>();

    /**
     * True while a refresh is running, so that further calls return early.
     */
    private AtomicBoolean isRefreshing = new AtomicBoolean(false);

    public MemberInfoViewModel(@NonNull Application application) {
        super(application);
        handler = new Handler();
        YHLog.e("@@@", "MemberInfoViewModel");
    }

    public void loadPackages() {
        YHLog.e("@@@", "memberPackageList " + memberPackageList);
        // A cached list is set at once; two calls made before the first response both fetch.
        if(memberPackageList != null) {
            memberPackageListLiveData.setValue(memberPackageList);
        } else {
            ApiManager api = ApiManager.getInstance(getApplication());
            api.getMemberApi().getMemberPackages(MemberConfig.getConfig().getWxAppId(),
                    new ApiCallbackAdapter() {

                @Override
                public void onSuccess(ApiResponse response) {
                    memberPackageList = response.getDataAs();
                    memberPackageListLiveData.postValue(memberPackageList);
                }
            });
        }
    }

    public void forceRefreshMemberInfo() {
        if(isRefreshing.get()) {
            return;
        }
        isRefreshing.set(true);
        refreshedLiveData.setValue(false);

        // Clears the flag after 8 s if no callback arrives, so a lost response cannot block
        // refreshes forever.
        Runnable timeoutCallback = () -> isRefreshing.set(false);
        handler.postDelayed(timeoutCallback, 8 * 1000);

        MembershipManager memberManager = MembershipManager.getInstance(getApplication());
        memberManager.refreshMemberInfo(new ApiCallbackAdapter() {

            @Override
            public void onSuccess(ApiResponse response) {
                refreshedLiveData.postValue(true);
                doFinally();
            }

            @Override
            public void onError(ApiResponse response) {
                doFinally();
            }

            @Override
            public void onFailure(Exception e) {
                doFinally();
            }

            @Override
            public void onUnauthorized(ApiResponse response) {
                doFinally();
            }

            // Called on each of the four outcomes, clearing the flag and removing the pending
            // timeout.
            private void doFinally() {
                isRefreshing.set(false);
                handler.removeCallbacks(timeoutCallback);
            }
        });
    }

    public void createOrderAndPay(MemberPackage mp) {
        ApiManager api = ApiManager.getInstance(getApplication());
        api.getOrderApi().createOrder(MemberConfig.getConfig().getWxAppId(), mp.getId(),
                new ApiCallbackAdapter() {

                    @Override
                    public void onSuccess(ApiResponse response) {
                        Order order = response.getDataAs();
                        WeChatPayManager payManager = WeChatPayManager.getInstance(getApplication());
                        payManager.pay(order.getOrderNo(), new WeChatPayManager.OnPayListener() {
                            @Override
                            public void onPaySuccess() {
                                // Placeholder member info, not expired and with a placeholder
                                // expiry text, so the UI shows member state before the server
                                // confirms.
                                MemberInfo memberInfo = new MemberInfo();
                                memberInfo.setExpired(false);
                                memberInfo.setExpireTime("[正在更新...]");
                                // 先保存一份临时的会员信息, 查询到付款结果后再刷新
                                MembershipManager mm = MembershipManager.getInstance(getApplication());
                                mm.saveMemberInfo(memberInfo);

                                purchaseLiveData.postValue(MEMBER_PURCHASE_SUCCESS);

                                // The first status check runs 500 ms after payment, with
                                // retryCount 0.
                                handler.postDelayed(() -> {
                                    checkPayStatus(order.getOrderNo(), 0);
                                }, 500);
                            }
                        });
                    }
                });
    }

    /**
     * Announces completion, then fetches the real member info to replace the placeholder.
     */
    private void onPayCompleted() {
        purchaseLiveData.postValue(MEMBER_PURCHASE_COMPLETED);
        forceRefreshMemberInfo(); // 获取最新的会员信息
    }

    /**
     * retryCount is the number of retries already made. After failures at 0, 1 and 2 the next
     * query is scheduled 2 s later; a failure at 3 gives up. Only a payStatus of "1" counts as
     * paid.
     */
    public void checkPayStatus(String orderNo, int retryCount) {
        ApiManager api = ApiManager.getInstance(getApplication());
        api.getOrderApi().checkPayStatus(orderNo, new ApiCallbackAdapter() {

            @Override
            public void onSuccess(ApiResponse response) {
                try {
                    // Assumes the data is a JSONObject; a missing payStatus key throws
                    // JSONException, which leads to a retry.
                    JSONObject jo = (JSONObject) response.getData();
                    String payStatus = jo.getString("payStatus");
                    if ("1".equals(payStatus)) {
                        // 付款完成
                        onPayCompleted();
                    } else {
                        tryMaxFailed();
                    }
                } catch (JSONException ex) {
                    tryMaxFailed();
                }
            }

            @Override
            public void onError(ApiResponse response) {
                tryMaxFailed();
            }

            @Override
            public void onFailure(Exception e) {
                tryMaxFailed();
            }

            private void tryMaxFailed() {
                if (retryCount < MAX_RETRY_COUNT) {
                    // Each retry captures retryCount + 1, so the chain ends after the fourth
                    // query.
                    handler.postDelayed(() -> {
                        checkPayStatus(orderNo, retryCount + 1);
                    }, RETRY_INTERVAL);
                } else {
                    // 显示付款结果查询超时
                    ApiResponse apiResponse = new ApiResponse(-1, "支付结果查询超时，请稍后在会员中心查看", null);
                    // After giving up, the timeout message goes to the shared error observer, and
                    // the refresh replaces the placeholder with the server's member info.
                    ApiClient.getInstance(getApplication()).getApiResponseEvent().postValue(apiResponse);
                    // 用服务端的会员信息替换先前保存的临时会员信息
                    forceRefreshMemberInfo();
                }
            }
        });
    }

    public void checkPhoneBindStatus() {
        ApiManager api = ApiManager.getInstance(getApplication());
        api.getAuthApi().checkPhoneBindStatus(new ApiCallbackAdapter() {

            @Override
            public void onSuccess(ApiResponse response) {
                // The result is unboxed to a boolean, so the response data must not be null.
                boolean isPhoneBound = response.getDataAs();
                isPhoneBoundLiveData.postValue(isPhoneBound);
            }
        });
    }

    public MutableLiveData<List<MemberPackage>> getMemberPackageListLiveData() {
        return memberPackageListLiveData;
    }

    public MutableLiveData<Boolean> getRefreshedLiveData() {
        return refreshedLiveData;
    }

    public MutableLiveData<Integer> getPurchaseLiveData() {
        return purchaseLiveData;
    }

    public MutableLiveData<Boolean> getIsPhoneBoundLiveData() {
        return isPhoneBoundLiveData;
    }

    /**
     * Returns the cached list, or null before the first successful load.
     */
    public List<MemberPackage> getMemberPackageList() {
        return memberPackageList;
    }
}
