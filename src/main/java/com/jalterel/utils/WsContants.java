package com.jalterel.utils;

/**
 * 各种常量
 */
public class WsContants {


    /**
     * 获取定位模式;
     */
    public final static String GET_LOC_MODE = "app/getLocMode.action";
    /**
     * 设置定位模式;
     */
    public final static String SET_LOC_MODE = "app/setLocMode.action";
    /**
     * 绑定亲情号码;
     */
    public final static String BINDING = "app/binding.action";
    /**
     * 设置电子围栏;
     */
    public final static String SET_ELEC_FENCE = "app/setElecFence.action";
    /**
     * 获取电子围栏信息;
     */
    public final static String GET_ELEC_FENCE = "app/getElecFences.action";
    /**
     * 删除电子围栏;
     */
    public final static String DEL_ELEC_FENCE = "app/delElecFence.action";
    /**
     * 开启/关闭监听号码;
     */
    public final static String SET_LISTEN_NMB = "app/setListenNmb.action";
    /**
     * 获取设置状态信息;
     */
    public final static String GET_LISTEN_NMB = "app/getListenNmb.action";
    /**
     * 设置亲情号码;
     */
    public final static String SET_PHONE_NMB = "app/setPhoneNmb.action";
    /**
     * 获取亲情号码;
     */
    public final static String GET_PHONE_NMB = "app/getPhoneNmb.action";
    /**
     * 设置工作模式;
     */
    public final static String SET_WORK_MODE = "app/setWorkMode.action";
    /**
     * 获取工作模式;
     */
    public final static String GET_WORK_MODE = "app/getWorkMode.action";
    /**
     * 设置回拨模式;
     */
    public final static String SET_CALL_MODE = "app/setCallMode.action";
    /**
     * 获取回拨模式;
     */
    public final static String GET_CALL_MODE = "app/getCallMode.action";
    /**
     * 设置警报模式;
     */
    public final static String SET_ALARM_MODE = "app/setAlarmMode.action";
    /**
     * 获取警报模式;
     */
    public final static String GET_ALARM_MODE = "app/getAlarmMode.action";
    /**
     * 设置手表静默时间;
     */
    public final static String SET_QUITE_TIME = "app/setQuietTime.action";
    /**
     * 获取手表静默时间;
     */
    public final static String GET_QUITE_TIME = "app/getQuietTime.action";
    /**
     * 获取手表密码信息;
     */
    public final static String GET_PASSWORD = "app/getThePwd.action";
    /**
     * 修改手表密码信息;
     */
    public final static String SET_PASSWORD = "app/setThePwd.action";
    /**
     * 学校位置信息;
     */
    public final static String SCHOOL_INFOS = "app/schoolInfos.action";
    /**
     * 启动轨迹回放;
     */
    public final static String TRACK_PLAYBACK =  "app/trackPlayback.action";

}
