/*
 * Posts a charge log to a given URL from one background thread and reposts the same request when
 * the server replies with anything other than a blank result or "success". Each repost carries an
 * attempt count one lower, and reposting stops once that count falls below one.
 */
package com.pritatix.sdk.util;

import android.content.Context;

import com.pritatix.sdk.callback.Callable;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChargeLogReportUtils {
    public static final String CHARGE_REPORT_URL = "/log/chargeLogReport.do";
    /**
     * Starting count for the attempts: the counts 3, 2, 1 and 0 each allow one post, so there are
     * at most four posts in total.
     */
    private static final int TIMES_PUSH = 3;

    private static ExecutorService mExecutor;

    public static ChargeLogReportUtils getInstance(){
        return ChargeLogReportUtilHolder.INSTANCE;
    }

    /**
     * This holder class is loaded on the first getInstance call, so the instance and its executor
     * are created only once, and only when first needed.
     */
    private static class ChargeLogReportUtilHolder{
        private static final ChargeLogReportUtils INSTANCE = new ChargeLogReportUtils();
    }

    private ChargeLogReportUtils(){
        mExecutor = Executors.newSingleThreadExecutor();
    }

    public void report(final Context context, final String url,final Map<String,Object> params,final String game ) {
        doReport(context,url,params,TIMES_PUSH);
    }

    private void doReport(final Context context, final String url, final Map<String, Object> params,int times) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpUtils.asyncPost(url, params, new Callable<String>() {
                    @Override
                    public void call(String result) {
                        if (PreCheck.isAnyBlank(result)){
                            BaseUtil.logDebugMsg(ConstantUtil.TAG,"chargeReport report result is null ! ");
                        }else if ("success".equals(result)){
                            BaseUtil.logDebugMsg(ConstantUtil.TAG,"chargeReport report success");
                        }else {
                            // A blank reply never gets this far, so it is never retried.
                            if (times < 1){
                                BaseUtil.logDebugMsg(ConstantUtil.TAG,"chargeReport report fail "+times);
                                return;
                            }
                            // retry with one attempt fewer
                            doReport(context,url,params,times-1);
                        }
                    }
                });
            }
        });
    }
}
