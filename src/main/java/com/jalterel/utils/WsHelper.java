/*
 * Sends requests to the watch server. Each method empties the static parameter map in WsUtils,
 * fills it with its arguments under fixed keys, and passes the map with a path from WsContants to
 * WsUtils.HttpGetString. The response string comes back unchanged. Because every method shares
 * that one map, each clear, fill and send sequence must finish before another call touches the
 * map.
 */
package com.jalterel.utils;

public class WsHelper {

    /**
     * 获取定位模式;
     */
    public static String getLocMode(){
        // Clearing first keeps parameters left by an earlier call out of this request, which adds
        // none of its own.
        WsUtils.REQUEST_PARAMS.clear();
        return WsUtils.HttpGetString(WsContants.GET_LOC_MODE, WsUtils.REQUEST_PARAMS);
    }

    /**
     * 绑定亲情号码;
     */
    public static String binding(String cardNo, String keyMobiles){
        WsUtils.REQUEST_PARAMS.clear();
        WsUtils.REQUEST_PARAMS.put("cardNo", cardNo);
        WsUtils.REQUEST_PARAMS.put("keyMobiles", keyMobiles);
        return WsUtils.HttpGetString(WsContants.BINDING, WsUtils.REQUEST_PARAMS);
    }

    /**
     * 设置电子围栏;
     * @param isOpen 电子围栏是否启动
     * @param des 电子围栏描述
     * @param id 电子围栏ID号
     * @param elecStatus 电子围栏工作状态
     * @param lat 纬度
     * @param lng 经度
     * @param radius 围栏半径
     */
    public static String setElecFence(String isOpen,String des,String id,
                                      String elecStatus ,String lat,String lng,String radius){
        WsUtils.REQUEST_PARAMS.clear();
        // Keys are sent exactly as written, such as "isopen" here and "isOpen" in setListenNmb, so
        // changing a spelling changes what the server receives.
        WsUtils.REQUEST_PARAMS.put("isopen", isOpen);
        WsUtils.REQUEST_PARAMS.put("des", des);
        WsUtils.REQUEST_PARAMS.put("id", id);
        WsUtils.REQUEST_PARAMS.put("elecStatus", elecStatus);
        WsUtils.REQUEST_PARAMS.put("lat", lat);
        WsUtils.REQUEST_PARAMS.put("lng", lng);
        WsUtils.REQUEST_PARAMS.put("radius", radius);
        // All seven values are passed as strings with no checks, so null or malformed coordinates
        // reach HttpHelper as given.
        return WsUtils.HttpGetString(WsContants.SET_ELEC_FENCE, WsUtils.REQUEST_PARAMS);
    }

    /**
     * 获取电子围栏信息;
     */
    public static String getElecFence(){
        WsUtils.REQUEST_PARAMS.clear();
        return WsUtils.HttpGetString(WsContants.GET_ELEC_FENCE, WsUtils.REQUEST_PARAMS);
    }

    /**
     * 删除电子围栏
     */
    public static String delElecFence(String id){
        WsUtils.REQUEST_PARAMS.clear();
        WsUtils.REQUEST_PARAMS.put("id", id);
        return WsUtils.HttpGetString(WsContants.DEL_ELEC_FENCE, WsUtils.REQUEST_PARAMS);
    }

    /**
     * 开启/关闭监听号码
     */
    public static String setListenNmb(String isOpen){
        WsUtils.REQUEST_PARAMS.clear();
        WsUtils.REQUEST_PARAMS.put("isOpen", isOpen);
        return WsUtils.HttpGetString(WsContants.SET_LISTEN_NMB, WsUtils.REQUEST_PARAMS);
    }

    /**
     * 获取监听设置状态信息
     */
    public static String getListenNmb(){
        WsUtils.REQUEST_PARAMS.clear();
        return WsUtils.HttpGetString(WsContants.GET_LISTEN_NMB, WsUtils.REQUEST_PARAMS);
    }

    /**
     * 设置手表静默时间
     */
    public static String setQuietTime(String startTime,String endTime){
        // Both times are passed through in whatever format the caller uses; nothing here parses
        // them.
        WsUtils.REQUEST_PARAMS.clear();
        WsUtils.REQUEST_PARAMS.put("startTime", startTime);
        WsUtils.REQUEST_PARAMS.put("endTime", endTime);
        return WsUtils.HttpGetString(WsContants.SET_QUITE_TIME, WsUtils.REQUEST_PARAMS);
    }


}
