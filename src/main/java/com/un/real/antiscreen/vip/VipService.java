/*
 * Talks to the membership server over HTTP POST through OkHttpUtils. The server base comes from
 * the "vipServer" reserve value, with a default when it is null, and three endpoint paths are
 * appended to it. checkVip and addPreVip map a plain-text body of "1", "0" or "error" onto their
 * callbacks, posted through per-call handler objects. setAsVip only logs its reply.
 */
package com.un.real.antiscreen.vip;

import android.content.Context;
import android.util.Log;

import com.welsarex.zen.framework.utils.SafeHandler;
import com.welsarex.zen.framework.utils.YHUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class VipService {
    private static final String RESULT_YES = "1";
    private static final String RESULT_NO = "0";
    private static final String RESULT_ERROR = "error";
    public static final String TAG = "VipService";

    private Context mContext;

    private String isVipUrl;
    private String addNonVipUrl;
    private String  setAsVipUrl;

    public VipService(Context context){
        mContext = context;
        // Only a null value triggers the default base.
        String vipServer = YHUtils.getReserveStringValue(context,"vipServer");
        if(vipServer == null)
            vipServer = "https://vip.example";
        isVipUrl = vipServer+"/antistress_is_vip.php";
        addNonVipUrl = vipServer+"/antistress_add_non_vip.php";
        setAsVipUrl = vipServer+"/antistress_set_as_vip.php";
    }

    /**
     * Posts union_id and reports membership. A network failure and an "error" body both go to
     * onError, and any other body calls neither callback method.
     */
    public void checkVip(String unionId,CheckVipCallback callback){
        // A new handler per call, built with the service's context, so the callback runs as a
        // posted task rather than inside the HTTP callback.
        CheckVipHandler handler = new CheckVipHandler(mContext,callback);
        OkHttpUtils
            .post()
            .url(isVipUrl)
            .addParams("union_id", unionId)
            .build()
            .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                handler.onError();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, "checkVip onResponse: "+response);
                if (RESULT_YES.equals(response)){
                    handler.onResult(true);
                }else if (RESULT_NO.equals(response)){
                    handler.onResult(false);
                }else if (RESULT_ERROR.equals(response)){
                    handler.onError();
                }
            }
        });
    }

    /**
     * Sends the order id with the full profile to the add_non_vip endpoint; replies map onto the
     * callback the same way as in checkVip.
     */
    public void addPreVip(String unionId,String orderId,String nickName,String sex,String country,String province,String city,AddVipCallback callback){
        AddVipHandler handler = new AddVipHandler(mContext,callback);
        OkHttpUtils
            .post()
            .url(addNonVipUrl)
            .addParams("union_id", unionId)
            .addParams("order_id", orderId)
            .addParams("nick_name", nickName)
            .addParams("sex", sex)
            .addParams("country", country)
            .addParams("province", province)
            .addParams("city", city)
            .build()
            .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                handler.onError();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, "addVip onResponse: "+response);
                if (RESULT_YES.equals(response)){
                    handler.onResult(true);
                }else if (RESULT_NO.equals(response)){
                    handler.onResult(false);
                }else if (RESULT_ERROR.equals(response)){
                    handler.onError();
                }
            }
        });
    }

    /**
     * Fire-and-forget: the reply and any error are only logged, and the caller is not told the
     * outcome.
     */
    public void setAsVip(String unionId,String orderId){
        OkHttpUtils
                .post()
                .url(setAsVipUrl)
                .addParams("union_id", unionId)
                .addParams("order_id", orderId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "setAsVip onResponse: "+response);
                    }
                });
    }

    public interface CheckVipCallback {
        void onResult(boolean isVip);
        void onError();
    }

    public interface AddVipCallback {
        void onResult(boolean success);
        void onError();
    }

    /**
     * Wraps a CheckVipCallback so each result or error is delivered through a posted Runnable.
     */
    private class CheckVipHandler extends SafeHandler {
        CheckVipCallback nestCallback;

        public CheckVipHandler(Object object, CheckVipCallback nestCallback) {
            super(object);
            this.nestCallback = nestCallback;
        }

        void onResult(boolean isVip) {
            post(new Runnable() {
                @Override
                public void run() {
                    nestCallback.onResult(isVip);
                }
            });
        }

        void onError() {
            post(new Runnable() {
                @Override
                public void run() {
                    nestCallback.onError();
                }
            });
        }
    }

    /**
     * The same posting wrapper as CheckVipHandler, for an AddVipCallback.
     */
    private class AddVipHandler extends SafeHandler{
        AddVipCallback nestCallback;

        public AddVipHandler(Object object, AddVipCallback nestCallback) {
            super(object);
            this.nestCallback = nestCallback;
        }

        void onResult(boolean success) {
            post(new Runnable() {
                @Override
                public void run() {
                    nestCallback.onResult(success);
                }
            });
        }

        void onError() {
            post(new Runnable() {
                @Override
                public void run() {
                    nestCallback.onError();
                }
            });
        }
    }

}
