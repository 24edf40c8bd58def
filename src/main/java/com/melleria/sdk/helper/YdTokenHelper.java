/*
 * Reports a Yd token for the logged-in user to a given URL and records the day of the last
 * successful report for each user, event and business type. The record lives in SPUtils under the
 * key user id + eventId + businessType, which both public methods use. isReportYdToken compares
 * the stored day with today's compact date. doYdTokenReport builds signed, AES-encrypted
 * parameters and posts them asynchronously, and only a response with status 0 writes today's date
 * back, so isReportYdToken then returns false for the rest of that day. Screen resolution and the
 * encrypted MAC are computed on the first report and kept in fields.
 */
package com.melleria.sdk.helper;

import com.melleria.base.ConfigService;
import com.melleria.base.utils.AesUtil;
import com.melleria.base.utils.DateUtil;
import com.melleria.base.utils.MD5Util;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.SPUtils;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.DeviceInfoBean;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.framework.BaseFramework;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.global.SdkConfigManager;
import com.melleria.sdk.http.HttpUtils;
import com.melleria.sdk.http.callback.StringCallback;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.PhoneUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YdTokenHelper {
    public YdTokenHelper() {
    }

    public static YdTokenHelper getInstance() {
        return YdTokenHelperHolder.INSTANCE;
    }

    /**
     * 该用户同业务类型同角色当天是否需要上报
     */
    public boolean isReportYdToken(String eventId, String businessType) {
        // The result starts as false, and each branch of the do-while(false) block sets it and
        // then uses break to jump to the single return.
        boolean isexit = false;
        UserBean user = UserManager.getInstance().getLoginUser();
        do {
            if (user == null || PreCheck.isAnyBlankOrNull(user.getUserId())) {
                MLog.d(TAG, "易盾token上报失败，用户未登录");
                isexit = false;
                break;
            }
            // The key is a plain concatenation with no separator, e.g. user 12, event ev and type
            // 1 give 12ev1; doYdTokenReport's callback writes to the same key.
            String spKey = user.getUserId() + eventId + businessType;
            String value = SPUtils.getString(spKey, "");
            // No stored record for this key means the user has never reported, so a report is
            // needed.
            if (PreCheck.isAnyBlankOrNull(value)) {
                isexit = true;
                break;
            }

            MLog.d(TAG, String.format(":该用户%s本地有上报易盾业务类型%s记录：%s", user.getUserId(), businessType, value));
            String nowDate = DateUtil.getDateStrCompact(new Date());
            // A stored day equal to today blocks the report; any other stored day, earlier or not,
            // allows one.
            if (nowDate.equals(value)) {
                isexit = false;
                MLog.d(TAG, String.format(":该用户%s当天有上报易盾业务类型%s记录：%s", user.getUserId(), businessType, nowDate));
                break;
            }
            isexit = true;

        } while (false);

        return isexit;
    }

    /**
     * 上报易盾token
     */
    public void doYdTokenReport(String url, String token, String eventId, String businessType, String msg) {
        try {
            if (PreCheck.isAnyBlankOrNull(url)) {
                MLog.d(TAG, "易盾token上报失败，上报地址为空");
                return;
            }

            UserBean user = UserManager.getInstance().getLoginUser();
            if (user == null || PreCheck.isAnyBlankOrNull(user.getUserId())) {
                MLog.d(TAG, "易盾token上报失败，用户未登录");
                return;
            }
            String dateTime = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
            String game = ConfigService.getService().getGameInfo().getGame();
            String channel = ConfigService.getService().getGameInfo().getChannel();
            String sdkVer = ConfigService.getService().getGameInfo().getSdkVer();
            // Resolution and encrypted MAC are computed once and reused by later reports; a blank
            // result is computed again on the next call.
            if (PreCheck.isAnyBlankOrNull(mScreenDpi)) {
                mScreenDpi = PhoneUtil.getResolution(BaseFramework.getInstance().getHostContext());
            }

            if (PreCheck.isAnyBlankOrNull(mMac)) {
                mMac = AesUtil.aesEncrypt(PhoneUtil.getMac(BaseFramework.getInstance().getHostContext()));
            }

            // ip
            String ip = "";
            DeviceInfoBean deviceInfoBean = SdkConfigManager.getInstance().getDeviceInfoBean();
            if (deviceInfoBean != null) {
                // IPv4 is preferred and IPv6 is used only when IPv4 is blank; with no device info,
                // ip is sent as an empty string.
                ip = !PreCheck.isAnyBlankOrNull(deviceInfoBean.getIpv4()) ? deviceInfoBean.getIpv4() : deviceInfoBean.getIpv6();
            }

            Map<String, Object> extend = new HashMap<>();
            extend.put("encode", "1");
            extend.put("mac", mMac);
            extend.put("sdkVersion", sdkVer);
            extend.put("screenDpi", mScreenDpi);
            extend.put("bType", businessType);

            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("gameCode", game);
            paramMap.put("channel", channel);
            // The account name puts the channel in front of the user id, e.g. channel 7 and user
            // 100 give 7100.
            paramMap.put("accountName", channel + user.getUserId());
            paramMap.put("createDate", dateTime);
            paramMap.put("username", user.getUsername());
            // Without a token, an empty token is sent and msg goes into extend instead; when a
            // token is present, msg is not sent.
            if (PreCheck.isAnyBlankOrNull(token)) {
                paramMap.put("token", "");
                extend.put("msg", msg);
            } else {
                paramMap.put("token", AesUtil.transStr(token));
            }

            // The signature is the lowercase 32-character MD5 hex of the signing key followed by
            // dateTime, the same value sent as createDate.
            paramMap.put("sign", MD5Util.md5Encode32(STR_PRITATIX_WEB_KEY + dateTime).toLowerCase());
            paramMap.put("os", "1");
            paramMap.put("ip", ip);

            // extend is nested as a JSON string, so it appears as an escaped string inside the
            // outer JSON that is then encrypted.
            paramMap.put("extend", GsonUtils.toJson(extend));

            MLog.d(TAG, "易盾token 上报请求url》" + url);
            MLog.d(TAG, "易盾token 上报请求参数》" + paramMap);
            String data = AesUtil.encrypt(GsonUtils.toJson(paramMap));
            MLog.d(TAG, "易盾token 上报请求参数aes 加密后》" + data);
            HttpUtils.postJson().url(url).readTimeOut(REQUEST_TIME_OUT).connectTimeOut(REQUEST_TIME_OUT).json(data).enqueue(new StringCallback() {
                @Override
                protected void onSuccess(String s) {
                    MLog.d(TAG, String.format("业务%s易盾token上报返回数据>%s", businessType, s));
                    try {
                        if (!PreCheck.isAnyBlankOrNull(s)) {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("status");
                            // Only status 0 counts as success and stores today's date under the
                            // key isReportYdToken checks. A missing or non-integer status throws a
                            // JSONException, which is logged, and nothing is stored.
                            if (code == 0) {
                                String nowDate = DateUtil.getDateStrCompact(new Date());
                                SPUtils.put(user.getUserId() + eventId + businessType, nowDate);
                            }
                        }

                    } catch (JSONException e) {
                        MLog.e(TAG, String.format("业务%s易盾token请求结果解析异常>%s", businessType, e.getMessage()));
                    }
                }

                @Override
                protected void onFail(int i, Throwable e) {
                    MLog.e(TAG, String.format("业务%s易盾token请求失败>%s", businessType, e.getMessage()));
                }
            });

        } catch (Exception e) {
            MLog.e(TAG, String.format("业务%s" + " 上报token请求异常>%s", businessType, e.getMessage()));
        }
    }

    public String getYdDeviceToken() {
        return mYdDeviceToken;
    }

    public void setYdDeviceToken(String ydDeviceToken) {
        this.mYdDeviceToken = ydDeviceToken;
    }

    private static final String TAG = "YidunRiskPlugin";

    /**
     * 签名密钥
     */
    private static final String STR_PRITATIX_WEB_KEY = "YOUR_SIGN_KEY";

    /**
     * 上报风险
     */
    public static final String RISK_BUSINESS_TYPE = "1";

    /**
     * 上报设备
     */
    public static final String DEVICE_BUSINESS_TYPE = "2";

    private final int REQUEST_TIME_OUT = 5000;
    private String mScreenDpi, mMac;

    private static class YdTokenHelperHolder {
        private static final YdTokenHelper INSTANCE = new YdTokenHelper();
    }

    /**
     * Set and read only through its getter and setter; nothing else in this class uses it.
     */
    private String mYdDeviceToken;


}
