/*
 * Builds order id strings by joining a millisecond timestamp, four random digits, a login code,
 * the caller's user id and a market channel code. Two static tables, filled once when the class
 * loads, turn channel names into codes.
 */
package com.un.real.antiscreen.util;

import android.content.Context;
import android.text.TextUtils;

import com.welsarex.zen.framework.utils.YHUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Generator {

    public static final String PAY_CHANNEL_WEIXIN="1";
    public static final String PAY_CHANNEL_ALI="2";

    /**
     * Maps a login channel name to its code; a name missing from this table becomes "0" in the
     * order id.
     */
    static  Map<String,String> loginChannelMap=new HashMap<>();
    /**
     * Maps a market channel name, as returned by YHUtils.getChannel, to its code; an unknown or
     * null channel becomes "0".
     */
    static  Map<String,String> marketChannelMap=new HashMap<>();
    static {
        loginChannelMap.put("weixin",PAY_CHANNEL_WEIXIN);
        loginChannelMap.put("qq",PAY_CHANNEL_ALI);



        marketChannelMap.put("huawei","1");
        marketChannelMap.put("oppo","2");
        marketChannelMap.put("vivo","3");
        marketChannelMap.put("xiaomi","4");
        marketChannelMap.put("qq","5");
        marketChannelMap.put("360","6");
        marketChannelMap.put("wdj","7");
        marketChannelMap.put("meizu","8");
        marketChannelMap.put("anzhi","9");
    }

    public static String generateOrderId(Context context,String usId,String loginChannel){
        String channel=YHUtils.getChannel(context);
        String marketChannelCode=marketChannelMap.get(channel);
        if(TextUtils.isEmpty(marketChannelCode)){
            marketChannelCode="0";
        }
        String loginCode=loginChannelMap.get(loginChannel);
        if(TextUtils.isEmpty(loginCode)){
            loginCode="0";
        }
        // Example: a weixin login with usId 42 on the oppo channel gives 17 timestamp digits, then
        // four random digits such as 0007, then 1, 42 and 2. usId is not padded, so only the first
        // 21 characters have a fixed width.
        String result=new SimpleDateFormat("yyyyMMddHHmmssSSS").format(System.currentTimeMillis())+String.format("%04d",new Random().nextInt(10000))+loginCode+usId+marketChannelCode;
        return  result;
    }
}
