/*
 * Holds the parameter map shared by WsHelper and sends each request to COMMON_DATA.HomeURL plus a
 * path through HttpHelper, returning the resulting string as received.
 */
package com.jalterel.utils;

import com.jalterel.domain.COMMON_DATA;

import java.util.HashMap;

public class WsUtils {

    public static HashMap<String, String> REQUEST_PARAMS = new HashMap<String, String>(5);

    public static String HttpGetString(String path, HashMap<String, String> data){

        String json = HttpHelper.getJsonString(COMMON_DATA.HomeURL, path, data);
        if ("ConnectTimeout".equals(json)){
        }else if ("SocketTimeout".equals(json)){
        }else {
        }
        return json;
    }

}
