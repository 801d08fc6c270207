/*
 * Performs a blocking GET with a new client on each call and returns the body decoded as UTF-8, or
 * null for any other status or any exception.
 */
package com.calnolia.jingzhounews.logic.net;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 网络访问：GET请求
 */
public class HttpUtil {

    /**
     * 状态码200时返回内容，其它情况返回null
     */
    public String request(String url) {
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(new HttpGet(url));
            if (response.getStatusLine().getStatusCode() == 200) {
                return EntityUtils.toString(response.getEntity(), "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Shutting down in finally releases the connection on every path, including after the
            // body has been read into the string.
            client.getConnectionManager().shutdown();
        }
        return null;
    }
}
