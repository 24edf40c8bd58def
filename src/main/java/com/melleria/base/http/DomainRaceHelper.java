/*
 * Sends HTTP requests through a primary host and falls back to backup hosts by racing them in
 * parallel on one shared cached pool, taking the first HTTP 200. setBackupDomains loads the
 * switch, the business master host and both backup lists from config; until it runs, the empty
 * lists keep every request on its own URL. Config requests race at once, sending the real request
 * to every backup. Business requests go to the master first and race only on failure: they probe
 * each backup's bare URL, then resend the real request to the winner and may promote it to master.
 * Each race outcome is reported through the plugin router.
 */
package com.melleria.base.http;

import com.melleria.config.constant.ConfigConstants;
import com.melleria.config.entity.BackupDomainsConfig;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.http.Call;
import com.melleria.sdk.http.Callback;
import com.melleria.sdk.http.CallbackHelper;
import com.melleria.sdk.http.HttpClient;
import com.melleria.sdk.http.HttpUtils;
import com.melleria.sdk.http.Request;
import com.melleria.sdk.http.Response;
import com.melleria.sdk.log.MLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 域名竞速：并发请求各备份域名，采用最先成功的一个
 */
public class DomainRaceHelper {
    public static final String TAG = "DomainRaceHelper";
    /**
     * Event names and parameter keys below go to the report plugin, with the parameters serialized
     * as a JSON map by GsonUtils.
     */
    public static final String EVENT_RACE_FAIL = "raceForBackupDomains_fail";
    public static final String EVENT_RACE_SUCCESS = "raceForBackupDomains_success";
    public static final String PARAMS = "targetUrl";
    public static final String PARAM_TARGET_URL = "targetUrl";
    public static final String PARAM_ORIGINAL_URL = "originalUrl";
    public static final String PARAM_BACKUP_DOMAINS = "backupdomains";
    public static  final String PARAM_ERROR_MESSAGE = "errorMessage";
    private String mMasterNetForBusiness;//主域名（用于business）
    private String mMasterNetForConfig;//主域名（用于config）
    /**
     * Starts true, so racing is allowed before any config arrives, though the empty backup sets
     * keep it from running.
     */
    private boolean mIsOpen = true;//是否开启，默认开启
    /**
     * Taken from the same server switch as mIsOpen: with the switch off, both are false and
     * setIsOpen cannot turn racing back on; before any config, this is false and setIsOpen is
     * ignored.
     */
    private boolean mIsSupportControl;//服务端开关为"1"时才允许手动控制是否开启域名竞速
    /**
     * Copy-on-write sets, because worker threads read and edit them while other threads iterate;
     * iterators work on a snapshot.
     */
    private Set<String> mSdkConfigBackupDomains;//备份域名（用于config）
    private Set<String> mBusinessBackupDomains;//备份域名（业务相关）
    //线程池
    private ExecutorService mExecutorService = null;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization guarantees one instance.
     */
    private static class Holder {
        private static final DomainRaceHelper INSTANCE = new DomainRaceHelper();
    }

    public static DomainRaceHelper getInstance() {
        return Holder.INSTANCE;
    }

    private DomainRaceHelper() {
        mSdkConfigBackupDomains = new CopyOnWriteArraySet<>();
        mBusinessBackupDomains = new CopyOnWriteArraySet<>();
        // A cached pool makes new threads when all are busy and reuses idle ones, so a race runs
        // one thread per backup domain at the same time.
        mExecutorService = Executors.newCachedThreadPool();
    }

    public void setBackupDomains(BackupDomainsConfig backupDomains) {
        if (null == backupDomains) {
            return;
        }
        mMasterNetForBusiness = backupDomains.getDefaultMasterUrl();
        // Both flags come from one switch value; see mIsSupportControl for what that means for
        // setIsOpen.
        mIsOpen = backupDomains.getOpenSwitch().equals(ConfigConstants.CONFIG_OPEN);
        mIsSupportControl = backupDomains.getOpenSwitch().equals(ConfigConstants.CONFIG_OPEN);
        MLog.d(TAG, "域名竞速开启状态： " + mIsOpen);
        //先解析config的备份域名
        if(backupDomains.getSdkConfigBackupDomains() !=  null && !backupDomains.getSdkConfigBackupDomains().isEmpty()) {
            try {
                List<String> configDomains = GsonUtils.fromJson(backupDomains.getSdkConfigBackupDomains(),List.class);
                if(configDomains != null && !configDomains.isEmpty()) {
                    mSdkConfigBackupDomains.clear();
                    mSdkConfigBackupDomains.addAll(configDomains);
                }
            } catch (Exception e) {
                MLog.e(TAG,"setBackupDomains error, "+e);
            }
        }
        //再获取business相关的域名
        if (backupDomains.getBusinessBackupDomains() != null && backupDomains.getBusinessBackupDomains().length() > 0) {
            try {
                List<String> configDomains = GsonUtils.fromJson(backupDomains.getBusinessBackupDomains(),List.class);
                if(configDomains != null && configDomains.size() > 0) {
                    mBusinessBackupDomains.clear();
                    mBusinessBackupDomains.addAll(configDomains);
                }
            } catch (Exception e) {
                MLog.e(TAG,"setBackupDomains error, "+e);
            }

        }
    }

    /**
     * 手动可以控制是否开启域名竞速
     */
    public void setIsOpen(boolean isOpen) {
        //仅在服务端允许控制时生效
        if (mIsSupportControl) {
            mIsOpen = isOpen;
        }
    }


    //config 请求：开启时对备份域名竞速，否则直接请求
    public void supportBackupDomainsRequestForSdkConfig(final Request.Builder builder, final Callback callback) {
        // Racing needs a non-empty config list and the switch on; otherwise the request goes out
        // on the builder's own URL.
        if( mSdkConfigBackupDomains != null && !mSdkConfigBackupDomains.isEmpty() && mIsOpen) {
            MLog.d(TAG,"域名竞速打开："+builder.getUrl());
            raceForBackupDomainsForConfig(mSdkConfigBackupDomains, builder, callback);
        } else {//不支持域名竞速，默认请求
            MLog.d(TAG,"域名竞速关闭，直接请求："+builder.getUrl());
            builder.enqueue(callback);
        }
    }

    public void supportBackupDomainsRequestForBusiness(Request.Builder builder, Callback callback) {
        // When racing is on and a master host is known, the request's host is swapped for it,
        // keeping path, query and port (see replaceDomainInUrl).
        if (mIsOpen && mMasterNetForBusiness != null && !mMasterNetForBusiness.trim().isEmpty()) {
            String requestUrl = builder.getUrl();
            requestUrl = replaceDomainInUrl(requestUrl, mMasterNetForBusiness);
            MLog.d(TAG, "business 域名竞速打开："+requestUrl);
            builder.url(requestUrl);
        }
        builder.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable error) {
                // A failure starts a race only if there are business backups and racing is still
                // on; otherwise it goes straight to the caller's callback.
                if(mBusinessBackupDomains != null && !mBusinessBackupDomains.isEmpty() && mIsOpen) {
                    MLog.d(TAG,"域名竞速, 请求失败："+builder.getUrl()+", 开启域名竞速");
                    mExecutorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            // updateMaster is true here, so a winning backup becomes the master
                            // for later business requests.
                            raceForBackupDomainsForBusiness(mBusinessBackupDomains, true, builder, callback);
                        }
                    });
                } else {
                    CallbackHelper.onFailure(call, error, callback);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any non-200 status counts as a failure and takes the same path, carrying the
                // response's own error.
                if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    onFailure(call, response.getError());
                } else {
                    CallbackHelper.onResponse(call, response, callback);
                }
            }
        });
    }

    /**
     * config的域名竞速
     */
    private void raceForBackupDomainsForConfig(Set<String> backupDomains, Request.Builder builder, Callback finalCallback) {
        // Sends the real request to every backup at once; the first 200 is delivered to
        // finalCallback, and if all fail, the last task to finish delivers the failure.
        final String finalSrcRequestUrl = builder.getUrl();
        MLog.d(TAG, "================进入域名竞速逻辑 raceForBackupDomainsForConfig================ " + finalSrcRequestUrl);
        // Shared by all tasks of this race: the flag admits a single winner, the counter tracks
        // tasks still running, and the map holds each task's Future for cancelling.
        final AtomicBoolean isResponseHandled = new AtomicBoolean(false);
        final AtomicInteger countDown = new AtomicInteger(backupDomains.size());
        final Map<String, Future<?>> futures = new ConcurrentHashMap<>();
        MLog.d(TAG, "原始 url："+finalSrcRequestUrl);
        for (final String domain : backupDomains) {
            // 每个域名单独一个请求
            // 提交并发请求到线程池中执行，并存储 Future 以便后续取消
            Future<?> future = mExecutorService.submit(() -> {
                Throwable error = null;
                Call call = null;
                Response rsp = null;
                String newRequestUrl = replaceDomainInUrl(finalSrcRequestUrl, domain);
                try {
                        Request newRequest = new Request.Builder(builder).url(newRequestUrl).build();
                        call = HttpClient.getDefault().newCall(newRequest);
                        rsp = call.execute();
                        // Only a 200 can win; a non-200 response or an exception leaves the task
                        // to the finally block.
                        if (null != rsp && rsp.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            // compareAndSet lets exactly one 200 through even when several arrive
                            // together; later ones get no callback.
                            if (isResponseHandled.compareAndSet(false, true)) {
                                MLog.d(TAG, "========== 域名竞速成功： " + newRequest.getUrl());
                                // 1、移除成功的 Future 并取消其他请求
                                futures.remove(domain);
                                // The winner removes its own Future first, so cancelling does not
                                // interrupt its own thread before it delivers the callback.
                                cancelOtherRequests(futures.values());
                                // 2、触发 callback
                                CallbackHelper.onResponse(call, rsp, finalCallback);
                                // 3、更新主域名
                                mMasterNetForConfig = domain;
                                Map<String, String> params = new HashMap<>();
                                params.put(PARAM_TARGET_URL, domain);
                                params.put(PARAM_ORIGINAL_URL, finalSrcRequestUrl);
                                PlugRouter.getRouter().executeSDKFuncAsync(null, "ShushuReportPlugin", "sdkReport", EVENT_RACE_SUCCESS, GsonUtils.toJson(params));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Each started task decrements here: with 3 backups the counter goes 3, 2,
                        // 1, 0, and only the task that reaches 0 may report failure.
                        int left = countDown.decrementAndGet();
                        MLog.d(TAG, newRequestUrl + " request finished, " + countDown.get() + ", isResponseHandled: " + isResponseHandled.get());
                        // A null response means the call threw or returned nothing, so a generic
                        // throwable is used; otherwise the response's own error is passed on.
                        if(rsp == null) {
                            error = new Throwable("domain race failed");
                        } else {
                            error = rsp.getError();
                        }
                        // The winner sets the flag before its own finally runs, so once any task
                        // has won, no failure is reported.
                        if (!isResponseHandled.get() && left == 0) {
                            MLog.d(TAG, "================ 竞速失败，三次请求全部失败 ================ " + finalSrcRequestUrl);
                            CallbackHelper.onFailure(call, error, finalCallback);
                            Map<String, String> params = new HashMap<>();
                            params.put(PARAM_TARGET_URL, domain);
                            params.put(PARAM_ORIGINAL_URL, finalSrcRequestUrl);
                            params.put(PARAM_BACKUP_DOMAINS, backupDomains.toString());
                            params.put(PARAM_ERROR_MESSAGE, error+"");
                            PlugRouter.getRouter().executeSDKFuncAsync(null, "ShushuReportPlugin", "sdkReport", EVENT_RACE_FAIL, GsonUtils.toJson(params));
                        }
                    }
            });
            // Keyed by domain so the winning task can remove its own entry before cancelling the
            // rest.
            futures.put(domain, future);
        }
    }
    // 取消其他请求
    private void cancelOtherRequests(Collection<Future<?>> futuresToCancel) {
        // Skips finished tasks; cancel(true) interrupts a running task, whose finally still
        // decrements the counter but finds the flag set.
        for (Future<?> future : futuresToCancel) {
            if (!future.isDone() && !future.isCancelled()) {
                future.cancel(true); // true表示尝试中断线程的运行
            }
        }
    }


    /**
     * business 的域名竞速，updateMaster 为 true 时竞速成功后更新主域名
     */
    public void raceForBackupDomainsForBusiness(Set<String> backupDomains, boolean updateMaster, Request.Builder builder, final Callback finalCallback) {
        // Probes the backups in parallel; the first to answer 200 gets the caller's real request
        // resent through the caller's own builder.
        final String finalSrcRequestUrl = builder.getUrl();
        MLog.d(TAG, "================进入域名竞速逻辑================ " + finalSrcRequestUrl);
        final AtomicBoolean isResponseHandled = new AtomicBoolean(false);
        final AtomicInteger countDown = new AtomicInteger(backupDomains.size());
        final Map<String, Future<?>> futures = new ConcurrentHashMap<>();
        for (final String domain : backupDomains) {
            // 每个域名单独一个请求
            // 提交并发请求到线程池中执行，并存储 Future 以便后续取消
            Future<?> future = mExecutorService.submit(() -> {
                Response rsp = null;
                Call call = null;
                Throwable error = null;
                try {
                    // Unlike the config race, each task sends a fresh GET to the backup's own URL
                    // and borrows only the caller's timeouts; the real request is sent once, after
                    // a winner is found.
                    Request newRequest = HttpUtils.get().connectTimeOut(builder.getConnectTimeOut())
                            .readTimeOut(builder.getReadTimeOut())
                            .url(domain).build();
                    call = HttpClient.getDefault().newCall(newRequest);

                    rsp = call.execute();
                    if (null != rsp && rsp.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        if (isResponseHandled.compareAndSet(false, true)) {
                            // 1、移除成功的 Future 并取消其他请求
                            futures.remove(domain);
                            cancelOtherRequests(futures.values());
                            // 2、触发 callback
                            MLog.d(TAG, finalSrcRequestUrl + ", 域名竞速成功： " + domain);
                            if(updateMaster) {//仅在updateMaster时替换！
                                // 3、更新备份域名以及 主域名
                                mMasterNetForBusiness = domain;
                                backupDomains.remove(domain);
                                backupDomains.add(getHost(finalSrcRequestUrl));
                            }
                            // 4、上报
                            Map<String, String> params = new HashMap<>();
                            params.put(PARAM_TARGET_URL, domain);
                            params.put(PARAM_ORIGINAL_URL, finalSrcRequestUrl);
                            PlugRouter.getRouter().executeSDKFuncAsync(null, "ShushuReportPlugin", "sdkReport", EVENT_RACE_SUCCESS, GsonUtils.toJson(params));
                            // Points the caller's builder at the current master, keeping the
                            // original path and query.
                            if(mMasterNetForBusiness !=  null && !mMasterNetForBusiness.trim().isEmpty()) {
                                //替换原始url，落在主域名上
                                builder.url(replaceDomainInUrl(finalSrcRequestUrl, mMasterNetForBusiness));
                            }
                            if(!updateMaster) {//不需要更新主域名的话，竞速成功时需要走该逻辑
                               // Without updateMaster, the request goes to the winner's URL as
                               // configured, without the original path.
                               builder.url(domain);
                            }
                            // The real request goes straight to finalCallback, not through the
                            // wrapper in supportBackupDomainsRequestForBusiness, so if it fails,
                            // no new race starts.
                            builder.enqueue(finalCallback);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Same countdown rule as the config race: the last task to finish reports
                    // failure, and only when no task won.
                    int left = countDown.decrementAndGet();
                    if(rsp == null) {
                        error = new Throwable("domain race failed");
                    } else {
                        error = rsp.getError();
                    }
                    MLog.d(TAG, domain + " request finished, " + countDown.get() + ", isResponseHandled: " + isResponseHandled.get());
                    if (!isResponseHandled.get() && left == 0) {//都拉取失败了，自己上报
                        Map<String, String> params = new HashMap<>();
                        params.put(PARAM_TARGET_URL, domain);
                        params.put(PARAM_ORIGINAL_URL, finalSrcRequestUrl);
                        params.put(PARAM_BACKUP_DOMAINS, backupDomains.toString());
                        params.put(PARAM_ERROR_MESSAGE, error+"");
                        PlugRouter.getRouter().executeSDKFuncAsync(null, "ShushuReportPlugin", "sdkReport", EVENT_RACE_FAIL, GsonUtils.toJson(params));
                        CallbackHelper.onFailure(call, error, finalCallback);
                    }
                }
            });
            futures.put(domain, future);
        }
    }

    private String getHost(String url) {
        try {
            if(url !=  null && !url.trim().isEmpty()) {
                URL host = new URL(url);
                int port = host.getPort();
                String portAppend = port > -1 ? ":" + port : "";
                return host.getProtocol() + "://" + host.getHost() + portAppend;
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Moves a URL onto another host while keeping its path and query.
     */
    private String replaceDomainInUrl(String url, String domain) {
        try {
            URL host = new URL(url);
            int port = host.getPort();
            String portAppend = port > -1 ? ":" + port : "";
            String protocol = host.getProtocol();
            // A scheme on the domain replaces the URL's scheme, and is stripped so only host and
            // port stay in the domain.
            if (domain.startsWith("http://") || domain.startsWith("https://")) {
                int index = domain.indexOf("://") + 3;
                protocol = domain.substring(0, index - 3);
                domain = domain.substring(index);
            }

            return protocol + "://" + domain + (domain.contains(":") ? "" : portAppend) + host.getFile();
        } catch (Exception e) {
        }
        // A malformed URL comes back unchanged.
        return url;
    }
}
