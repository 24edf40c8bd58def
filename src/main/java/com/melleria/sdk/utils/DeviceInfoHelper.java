/*
 * Finds the device's public IPv4 and IPv6 addresses by asking an IP detector service. The
 * constructor takes default primary and backup detector URLs from the plugin router and lets
 * non-blank values from the remote config replace them. Each request method resolves the detector
 * host by DNS, keeps only addresses of one family, and calls httpUrlIpRequest against each literal
 * address with a Host header until a JSON reply gives a non-blank "ip". An empty result retries
 * once with the backup URL. Results are stored in shared fields that worker threads write and the
 * getters read. Callbacks and tracking events report each outcome.
 */
package com.melleria.sdk.utils;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.melleria.base.ConfigService;
import com.melleria.base.entity.IpDetectorConfig;
import com.melleria.base.manager.EventManager;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.log.MLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoHelper {
    private final String tag = getClass().getSimpleName();
    /**
     * Applies to both the connect and the read timeout, in milliseconds, so one address attempt
     * can wait about 5000 ms to connect plus 5000 ms to read.
     */
    private static final int TIMEOUT = 5000;//设置超时5秒
    /**
     * Compared with TextUtils.equals, so only the exact string "0" turns a lookup off; any other
     * value, such as "2", leaves it on.
     */
    private final String SWITCH_CLOSE = "0";//关闭开关状态 0关闭
    /**
     * Sent as the "project" query parameter, e.g. "?project=" plus this value, and copied into
     * every tracked event.
     */
    private String mGame = "";//游戏项目
    private String mIPv4Switch = "1";//ipv4获取开关，1开启  0关闭
    private String mIPv6Switch = "1";//ipv6获取开关，1开启  0关闭
    /**
     * Stays empty until a detector reply gives a non-blank "ip"; a non-empty value makes
     * getDeviceIPv6Asyn answer at once without a new request.
     */
    private String mIpv6 = "";//ipv6地址
    private String mIpv4 = "";//ipv4地址
    /**
     * Used for the first attempt; mIpDetectorBackupUrl is only tried when this attempt yields no
     * address.
     */
    private String mIpDetectorUrl;//获取ip的服务地址

    private String mIpDetectorBackupUrl;//获取ip的备用服务地址

    /**
     * Only the most recently registered callback is kept; it is called from the worker thread once
     * the final attempt ends.
     */
    private OptCallBack mIpv6CallBack;//获取ipv6 异步或者lan回调
    private OptCallBack mIpv4CallBack;//获取ipv4 异步或者lan回调

    /**
     * Plugin router values are defaults; each config value replaces its default only when
     * non-blank. ConfigService must already hold game and config info when getInstance is first
     * called, because this runs then.
     */
    public DeviceInfoHelper() {
        mIpDetectorUrl = (String) PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getIpResolverUrl");
        mIpDetectorBackupUrl = (String) PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getIpResolverBackupUrl");
        mGame = ConfigService.getService().getGameInfo().getGame();
        IpDetectorConfig ipDetectorConfig = ConfigService.getService().getConfigInfo().getIpDetectorConfig();
        if (ipDetectorConfig != null) {
            String ipv4Switch = ipDetectorConfig.getIPv4Switch();
            String ipv6Switch = ipDetectorConfig.getIPv6Switch();
            String urlDetector = ipDetectorConfig.getUrl();
            String ipDetectorBackupUrl = ipDetectorConfig.getBackupUrl();
            if (!PreCheck.isAnyBlankOrNull(ipv4Switch)) {
                mIPv4Switch = ipv4Switch;
            }
            if (!PreCheck.isAnyBlankOrNull(ipv6Switch)) {
                mIPv6Switch = ipv6Switch;
            }
            if (!PreCheck.isAnyBlankOrNull(urlDetector)) {
                mIpDetectorUrl = urlDetector;
            }
            if (!PreCheck.isAnyBlankOrNull(ipDetectorBackupUrl)) {
                mIpDetectorBackupUrl = ipDetectorBackupUrl;
            }
        }
    }


    /**
     * The holder class is only initialised on the first call, so the constructor runs once,
     * lazily, under the JVM's class-initialisation locking.
     */
    public static DeviceInfoHelper getInstance() {
        return DeviceInfoHelper.DeviceIpHolder.INSTANCE;
    }

    private static class DeviceIpHolder {
        private static final DeviceInfoHelper INSTANCE = new DeviceInfoHelper();
    }

    /**
     * Starts both lookups on separate threads with the backup allowed. No callback fires unless an
     * async getter stored one earlier.
     */
    public void initDeviceIp() {
        requestDeviceIPv4(mIpDetectorUrl, true);
        requestDeviceIPv6(mIpDetectorUrl, true);
    }


    /**
     * 异步获取ipv4接口
     *
     * @param optCallBack
     */
    public void getDeviceIpv4Asyn(OptCallBack optCallBack) {
        // A cached address is delivered synchronously on the caller's thread; otherwise the
        // callback is stored and later called on a worker thread, possibly with "" if both
        // attempts fail.
        if (!TextUtils.isEmpty(mIpv4)) {
            optCallBack.onComplete(mIpv4);
        } else {
            mIpv4CallBack = optCallBack;
            requestDeviceIPv4(mIpDetectorUrl, true);
        }
    }

    /**
     * 异步获取ipv6接口
     *
     * @param optCallBack
     */
    public void getDeviceIPv6Asyn(OptCallBack optCallBack) {
        // Same contract as getDeviceIpv4Asyn, for the IPv6 address.
        if (!TextUtils.isEmpty(mIpv6)) {
            optCallBack.onComplete(mIpv6);
        } else {
            mIpv6CallBack = optCallBack;
            requestDeviceIPv6(mIpDetectorUrl, true);
        }
    }


    /**
     * 获取ipv6 接口地址
     */
    public void requestDeviceIPv6(final String url, boolean isUseBackUp) {
        // isUseBackUp marks the first attempt. When it is true, a failure calls this method again
        // with the backup URL and false, so there are at most two attempts per call.
        MLog.d(tag, "获取ipv6时url>" + url + ">>>isUseBackUp>" + isUseBackUp);
        Map<String, Object> req_map = new HashMap<String, Object>();
        req_map.put("url", url);
        req_map.put("use_backup", isUseBackUp);
        req_map.put("params", "project=" + mGame);
        req_map.put("backup_url", mIpDetectorBackupUrl);
        req_map.put("is_activate", "2");

        EventManager.sharedInstance().track("init_ipv6_start", req_map);
        // Returns before any thread starts, so a stored mIpv6CallBack is not called when IPv6
        // lookup is switched off.
        if (TextUtils.equals(SWITCH_CLOSE, mIPv6Switch)) {//不开ipv6获取
            MLog.d("不开启ipv6获取");
            req_map.put("fail_reason", "不开启ipv6获取");
            EventManager.sharedInstance().track("init_ipv6_fail", req_map);
            return;
        }

        // getDomain returns "" for a malformed URL. On the backup attempt a blank host just
        // returns, without a callback or a fail event.
        String host = getDomain(url);
        if (PreCheck.isAnyBlankOrNull(host)) {
            if (isUseBackUp) {
                MLog.d(tag, "获取ipv6时domain为空用备用域名尝试");
                requestDeviceIPv6(mIpDetectorBackupUrl, false);
            }
            return;
        }
        // The same id goes into the LT-REQUEST-ID request header and the tracked events for this
        // attempt.
        String requestID = UUID.randomUUID().toString();
        String request_url = url + "?project=" + mGame;
        long request_time = System.currentTimeMillis();
        req_map.put("url", request_url);
        req_map.put("request_id", requestID);
        EventManager.sharedInstance().track("init_ipv6_request_start", req_map);
        // DNS resolution and HTTP calls run on a new thread, so this method returns right after
        // the start event.
        new Thread(() -> {
            try {
                List<String> ips = new ArrayList<>();
                MLog.d(tag, "获取ipv6时domain解析:" + host);
                // getAllByName can return both address families; only Inet6Address entries are
                // kept. Each entry is tried in order.
                InetAddress[] list = InetAddress.getAllByName(host);
                if (list != null && list.length > 0) {
                    for (InetAddress inetAddress : list) {
                        if (inetAddress instanceof Inet6Address) {
                            ips.add(inetAddress.getHostAddress());
                        }
                    }
                }
                MLog.i(tag, "ipv6List>" + ips);
                if (ips.isEmpty()) {
                    req_map.put("fail_reason", "获取 ipv6 时 domain 解析为空");
                }
                for (int i = 0; i < ips.size(); i++) {
                    // IPv6 literals need brackets inside a URL, e.g. the host is replaced by
                    // "[2001:db8::1]".
                    String result_body = httpUrlIpRequest(requestID, request_url, host, "[" + ips.get(i) + "]");
                    MLog.i(tag, "获取ipv6接口返回：第" + i + "次" + result_body);
                    req_map.put("data", result_body);
                    try {
                        // httpUrlIpRequest returns "" on any failure, and parsing "" throws
                        // JSONException, so a failed address is logged and the loop moves to the
                        // next one.
                        JSONObject result_json = new JSONObject(result_body);
                        // optString gives "" when "ip" is missing, so the loop continues; the
                        // field is overwritten on every address tried.
                        mIpv6 = result_json.optString("ip");
                    } catch (JSONException e) {
                        MLog.i(tag, "解析获取ipv6返回数据异常" + e.getMessage());
                        req_map.put("fail_reason", "解析获取ipv6返回数据异常" + e.getMessage());
                    }
                    if (!PreCheck.isAnyBlankOrNull(mIpv6)) {
                        break;
                    }
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
                req_map.put("fail_reason", "获取失败： " + e);
                MLog.i(tag, "解析ipv6 ip异常" + e.getMessage());
            } finally {
                // Blank on the first attempt starts the backup attempt, which owns the callback.
                // Blank on the backup attempt calls back with "". Non-blank calls back with the
                // address.
                if (PreCheck.isAnyBlankOrNull(mIpv6)) {//请求返回数据ip为空
                    if (isUseBackUp) {//第一次请求，尝试第二次请求
                        requestDeviceIPv6(mIpDetectorBackupUrl, false);
                    } else {
                        if (mIpv6CallBack != null) {
                            mIpv6CallBack.onComplete(getIpv6());
                        }
                    }
                } else {
                    if (mIpv6CallBack != null) {
                        mIpv6CallBack.onComplete(getIpv6());
                    }
                }
                // Measured from before the thread started, so it covers DNS and every address
                // attempt; e.g. two addresses that each hit the 5000 ms connect timeout give about
                // 10000.
                long time_span = System.currentTimeMillis() - request_time;
                req_map.put("request_time", time_span);
                req_map.put("result", mIpv6);
                // A failed first attempt is tracked as failed here even when the backup attempt it
                // just started later succeeds.
                if (PreCheck.isAnyBlankOrNull(mIpv6)) {
                    EventManager.sharedInstance().track("init_ipv6_request_fail", req_map);
                    EventManager.sharedInstance().track("init_ipv6_fail", req_map);
                } else {
                    EventManager.sharedInstance().track("init_ipv6_request_success", req_map);
                    EventManager.sharedInstance().track("init_ipv6_success", req_map);
                }
            }
        }).start();
    }

    /**
     * 获取ipv4 接口地址
     */
    public void requestDeviceIPv4(final String url, boolean isUseBackUp) {
        // Mirrors requestDeviceIPv6 for Inet4Address results. The literal address is used without
        // brackets, and the reply body is not added to the events.
        Map<String, Object> req_map = new HashMap<String, Object>();
        req_map.put("url", url);
        req_map.put("params", "project=" + mGame);
        req_map.put("use_backup", isUseBackUp);//是否用备用域名
        req_map.put("backup_url", mIpDetectorBackupUrl);//备用域名
        req_map.put("is_activate", "2");
        EventManager.sharedInstance().track("init_ipv4_start", req_map);
        MLog.d(tag, "获取ipv4时url>" + url + ">>>isUseBackUp>" + isUseBackUp);
        // Returns before any thread starts, so a stored mIpv4CallBack is not called when IPv4
        // lookup is off.
        if (TextUtils.equals(SWITCH_CLOSE, mIPv4Switch)) {//不开ipv4获取
            MLog.d("不开启ipv4获取");
            req_map.put("fail_reason", "不开启ipv4获取");
            EventManager.sharedInstance().track("init_ipv4_fail", req_map);
            return;
        }
        // A blank host on the first attempt moves straight to the backup URL; on the backup
        // attempt it ends silently.
        final String domain = getDomain(url);
        if (PreCheck.isAnyBlankOrNull(domain)) {
            if (isUseBackUp) {
                MLog.d(tag, "获取ipv4时domain为空用备用域名尝试");
                requestDeviceIPv4(mIpDetectorBackupUrl, false);
            }
            return;
        }

        long request_time = System.currentTimeMillis();
        String request_url = url + "?project=" + mGame;
        String requestId = UUID.randomUUID().toString();
        req_map.put("request_id", requestId);
        req_map.put("url", request_url);
        EventManager.sharedInstance().track("init_ipv4_request_start", req_map);

        new Thread(() -> {
            try {
                List<String> ips = new ArrayList<>();
                // Only Inet4Address entries are kept, and each is tried in order until one yields
                // a non-blank "ip".
                InetAddress[] list = InetAddress.getAllByName(domain);
                if (list != null && list.length > 0) {
                    for (InetAddress inetAddress : list) {
                        if (inetAddress instanceof Inet4Address) {
                            ips.add(inetAddress.getHostAddress());
                        }
                    }
                }
                MLog.i(tag, "ipv4List>" + ips);
                if (ips.isEmpty()) {
                    req_map.put("fail_reason", "获取 ipv4 时 domain 解析为空");
                }
                for (int i = 0; i < ips.size(); i++) {
                    String result_body = httpUrlIpRequest(requestId, request_url, domain, ips.get(i));
                    MLog.i(tag, "获取ipv4接口返回：第" + i + "次" + result_body);
                    try {
                        JSONObject result_json = new JSONObject(result_body);
                        mIpv4 = result_json.optString("ip");
                    } catch (JSONException e) {
                        MLog.i(tag, "解析获取ipv4返回数据异常" + e.getMessage());
                        req_map.put("fail_reason", "解析获取ipv4返回数据异常");
                    }
                    if (!PreCheck.isAnyBlankOrNull(mIpv4)) {
                        break;
                    }
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
                MLog.i(tag, "解析ipv4 ip异常:" + e.getMessage());
                req_map.put("fail_reason", "解析ipv4 ip异常:" + e.getMessage());
            } finally {
                // Same retry and callback rules as the IPv6 path: blank and first attempt means
                // the backup thread takes over the callback.
                if (PreCheck.isAnyBlankOrNull(mIpv4)) {//请求返回数据ip为空
                    if (isUseBackUp) {//第一次请求，尝试第二次请求
                        requestDeviceIPv4(mIpDetectorBackupUrl, false);
                    } else {
                        if (mIpv4CallBack != null) {
                            mIpv4CallBack.onComplete(getIpv4());
                        }
                    }
                } else {
                    if (mIpv4CallBack != null) {
                        mIpv4CallBack.onComplete(getIpv4());
                    }
                }
                long time_span = System.currentTimeMillis() - request_time;
                req_map.put("request_time", time_span);
                req_map.put("result", mIpv4);
                if (PreCheck.isAnyBlankOrNull(mIpv4)) {
                    EventManager.sharedInstance().track("init_ipv4_request_fail", req_map);
                    EventManager.sharedInstance().track("init_ipv4_fail", req_map);
                } else {
                    EventManager.sharedInstance().track("init_ipv4_request_success", req_map);
                    EventManager.sharedInstance().track("init_ipv4_success", req_map);
                }
            }
        }).start();
    }

    public String getDomain(String url) {
        URL ip_url = null;
        String domain = "";
        try {
            ip_url = new URL(url);
            domain = ip_url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            MLog.d("获取Ipv4/Ipv6 url获得的Domin异常：传入url" + url + "》异常信息" + e.getMessage());
        }
        return domain;
    }

    /**
     * 获取ipv6 地址
     *
     * @return
     */
    public String getIpv6() {
        return mIpv6;
    }

    /**
     * 获取ipv4 地址
     *
     * @return
     */
    public String getIpv4() {
        return mIpv4;
    }


    /**
     * Connects to the resolved address while sending the original host name in the Host header. It
     * returns the trimmed body on HTTP 200 and "" on any other code or error.
     */
    public String httpUrlIpRequest(String requestId, String requestUrl, final String hostName, String resolvedIp) {
        MLog.i(tag, "HttpURLConnection请求地址》" + requestUrl + "|hostname》" + hostName + "|resolvedIp>" + resolvedIp);

        // True when the URL is blank or null, in which case nothing is requested.
        boolean isRequestUrlValid = PreCheck.isAnyBlankOrNull(requestUrl);
        if (isRequestUrlValid) {
            return "";
        }
        requestUrl = requestUrl.replace(hostName, resolvedIp);
        MLog.i(tag, "HttpURLConnection替换后请求地址》" + requestUrl);
        URL url;
        StringBuilder response = new StringBuilder();
        try {
            url = new URL(requestUrl);
        } catch (MalformedURLException e) {
            MLog.i(tag, "URL 异常" + e.getMessage());
            return "";
        }

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            MLog.i(tag, "创建HttpURLConnection>" + e.getMessage());
            return "";
        }
        try {
            connection.setRequestMethod("GET");
        } catch (ProtocolException e) {
            MLog.i(tag, "setRequestMeahod异常>" + e.getMessage());
            return "";
        }

        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        // Redirects are not followed, so a 3xx reply falls into the default branch and yields "".
        connection.setInstanceFollowRedirects(false);
        // The verifier and HttpDnsTLSSniSocketFactory both read this header back to learn the real
        // host name behind the literal address.
        connection.setRequestProperty("Host", hostName);
        connection.setRequestProperty("LT-REQUEST-ID", requestId);

        if (connection instanceof HttpsURLConnection) {
            MLog.e(tag, "HttpURLConnection请求地址ip使用时候》" + resolvedIp);
            HttpsURLConnection httpsConn = (HttpsURLConnection) connection;
            // Checks the certificate against the Host header rather than the literal address in
            // the URL. It falls back to the URL host only when the header is absent.
            httpsConn.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    //判断当前主机域名与请求主机域名是否一致.
                    String host = httpsConn.getRequestProperty("Host");
                    if (null == host) {
                        host = httpsConn.getURL().getHost();
                    }
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                }
            });
            // A new factory per connection, because it reads this connection's own Host header.
            httpsConn.setSSLSocketFactory(new HttpDnsTLSSniSocketFactory(httpsConn));
        }

        // Stays 0 when getResponseCode throws, which lands in the default branch and returns "".
        int responseCode = 0;
        try {
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            MLog.i(tag, "获取Response Code异常: " + e.getMessage());
        }
        MLog.i(tag, "HttpURLConnection Response Code: " + responseCode);
        switch (responseCode) {
            case HttpURLConnection.HTTP_OK:
                BufferedReader reader;
                try {
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
                } catch (IOException e) {
                    MLog.i(tag, "获取Response 文件流异常: " + e.getMessage());
                    return "";
                }
                try {
                    String lines = "";
                    while ((lines = reader.readLine()) != null) {
                        // Lines are trimmed and joined without separators, so a JSON reply split
                        // over several lines still parses.
                        response.append(lines.trim());
                    }
                } catch (IOException e) {
                    MLog.i(tag, "读取Response字符异常: " + e.getMessage());
                }
                MLog.i(tag, "HttpURLConnection:Response: " + response);
                return response.toString();
            default:
                MLog.i(tag, "HttpURLConnection:Request failed: " + responseCode);
                return "";
        }
    }


    /**
     * Builds TLS sockets to a literal address while sending the Host header name as SNI and
     * checking the certificate against that name. Only the layered createSocket overload creates a
     * socket.
     */
    public class HttpDnsTLSSniSocketFactory extends SSLSocketFactory {
        private final String TAG = HttpDnsTLSSniSocketFactory.class.getSimpleName();
        private HttpsURLConnection conn;

        /**
         * Applied after the handshake to the real host name, in addition to the connection's own
         * verifier.
         */
        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

        public HttpDnsTLSSniSocketFactory(HttpsURLConnection conn) {
            this.conn = conn;
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            // Falls back to the host argument, which here is the literal address, when no Host
            // header was set.
            String realHost = host;
            String hostHeader = conn.getRequestProperty("Host");
            if (null != hostHeader) {
                realHost = hostHeader;
            }
            MLog.i(TAG, "customized createSocket. host: " + realHost);
            // The remote address is read before the plain socket may be closed; a second, TLS,
            // connection is then opened to the same address and port.
            InetAddress address = socket.getInetAddress();
            if (autoClose) {
                // When we start SSL handshaking, we will close the socket which is connected
                // to the IP directly.
                socket.close();
            }

            // Now create an SSL socket to the IP
            // Also use SSLCertificateSocketFactory to enable SNI
            SSLCertificateSocketFactory factory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
            // The argument 0 sets no handshake timeout on this factory.
            SSLSocket ssl = (SSLSocket) factory.createSocket(address, port);

            // Enable all supported protocols
            ssl.setEnabledProtocols(ssl.getSupportedProtocols());

            // Set up SNI before the handshake.
            if (Build.VERSION.SDK_INT >= 17 /* Build.VERSION_CODES.JELLY_BEAN_MR1 */) {
                Log.i(TAG, "Setting SNI hostname");
                factory.setHostname(ssl, realHost);
            } else {
                Log.d(TAG, "No documented SNI support on Android <4.2, trying with reflection");
                try {
                    java.lang.reflect.Method setHostnameMethod = ssl.getClass().getMethod("setHostname", String.class);
                    setHostnameMethod.invoke(ssl, realHost);
                } catch (Exception e) {
                    Log.w(TAG, "SNI not useable", e);
                }
            }

            // verify hostname and certificate
            SSLSession session = ssl.getSession();

            if (!hostnameVerifier.verify(realHost, session)) {
                throw new SSLPeerUnverifiedException("Cannot verify hostname: " + realHost);
            }

            MLog.i(TAG, "Established " + session.getProtocol() + " connection with " + session.getPeerHost() +
                    " using " + session.getCipherSuite());

            return ssl;
        }

        /**
         * Returns empty arrays instead of real cipher suite lists; the sockets made here still
         * enable their own protocols and suites.
         */
        @Override
        public String[] getDefaultCipherSuites() {
            return new String[0];
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return new String[0];
        }

        /**
         * This overload and the three below create no socket and return null; only the layered
         * overload above is used for these connections.
         */
        @Override
        public Socket createSocket(String host, int port)
                throws IOException, UnknownHostException {
            return null;
        }

        @Override
        public Socket createSocket(InetAddress address, int port)
                throws IOException {
            return null;
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localAddress,
                                   int localPort) throws IOException, UnknownHostException {
            return null;
        }

        @Override
        public Socket createSocket(InetAddress address, int port,
                                   InetAddress localAddress, int localPort) throws IOException {
            return null;
        }
    }
}
