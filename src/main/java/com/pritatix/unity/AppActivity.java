/*
 * Acts as the Unity player activity, and every bridge method, result hook and lifecycle override
 * here is declared native, so none of their work appears in this Java. The package's task and
 * callback classes keep a reference to this activity. InvokePluginTask calls the two plugin lookup
 * methods to resolve a plugin name. Every callback class reports back through UnitySendMessage on
 * the Unity object named by CallBackObject, passing a method name and the result as text.
 */
package com.pritatix.unity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import np.dcc.protect.EntryPoint;

/**
 * The static initializer runs EntryPoint.stub(0) once, when the class is initialized and before
 * any instance exists.
 */
public class AppActivity extends UnityPlayerActivity {
    static {EntryPoint.stub(0);}

    /**
     * Unity 中接收回调消息的对象名
     */
    public static final String CallBackObject = "MelleRiaSdk";

    private Activity activity;

    /**
     * In this package, a cbName is the Unity method name that callback objects pass to
     * UnitySendMessage together with CallBackObject.
     */
    public native void AnalyzeIPAddress(final String cbName);

    public native String GetCurrentLanguage();

    /**
     * GetDeviceInfo is overloaded: this form returns nothing and takes a callback name, while the
     * one-argument form below returns its answer directly as a String.
     */
    public native void GetDeviceInfo(String deviceInfoType, String cb);

    public native String GetDeviceInfo(String deviceInfoType);

    @Override
    protected native void onActivityResult(int requestCode, int resultCode, Intent data);

    public native void Login();

    public native void Logout();

    public native void AccountCenter();

    public native void SetAudioCallback(final String cbName);

    public native void GetProuctsByIds(final String cbName, String mainId, String childId);

    public native void StartRecordToText(final String cbName);

    /**
     * Recording starts through a callback name, but stopping here and cancelling below both return
     * a String directly.
     */
    public native String StopRecordToText();

    public native String InitializeAudio(String audioConfig);

    public native void Share(final String cbName, final String platform, final String json);

    public native void FetchProductsByIds(final String cbName, final String productIds);

    public native void ShowBindAccountPage();

    public native void ShowSwitchAccountPage();

    public native void QuitGame();

    public native void Start(String appId, String channelNo, String env);

    public native void Helper(String pluginTypeName, String callMethodName, String strJosn);

    public native void PlayRecord(String audioFileName);

    @Deprecated
    public native void EventReport(String param1, String param2, String param3);

    public native String UnInitAudio();

    /**
     * 获取插件中的第一个方法
     *
     * @param pluginName 插件名
     * @return 方法
     */
    public native String getFirstMethodByPluginName(String pluginName);

    /**
     * 获取插件中的第二个方法
     *
     * @param pluginName 插件名
     * @return 方法
     */
    public native String getSecondMethodByPluginName(String pluginName);

    public native void SetArmsUserExtraInfo(String param);
    public native void InitSDK(String param);
    public native String GetProperties(String param);

    public native String CancelRecordToText();

    public native void CheckAllUsingAliLog(String param);

    /**
     * These two match the shapes the tasks use on MelleRiaSdk.getService(): the async form takes a
     * callback name before the method name and returns nothing, and the sync form returns an
     * Object.
     */
    public native void ExecuteSDKFuncAsync(String cbName, String methodName, Object... params);

    public native Object ExecuteSDKFuncSync(String methodName, Object... params);

    public native String GetAliLogUid();

    public native void GetLanguageTypes(String cbName);

    public native String GetSdkSysLanguageCode();

    public native void OpenMainlandIntercept(boolean open);

    public native void OpenNoFeelLogin(boolean open);

    public native void Pay(String data);

    public native void Quit();

    public native void ReportShushuEvent(String eventKey, String eventValue);

    public native void SetArmsCustomEvent(String param);

    public native void SetArmsCustomException(String param);

    public native void SetArmsCustomLog(String param);

    public native void SetBindAccountListener(String cbName);

    public native void SetEnv(String env);

    public native void SetNoReadListener(String cbName);

    public native void SetReportTimeZone(String timeZone);

    public native void ShowStoreReview(String cbName);

    public native void ShushuReport(String eventKey, String eventValue);

    public native void SwitchLanguage(String language, String cbName);

    /**
     * These overrides are native, as is onActivityResult above, so the Java shown makes no call to
     * the superclass versions.
     */
    @Override
    public native void onConfigurationChanged(Configuration newConfig);

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    @Override
    public native void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    @Override
    public native Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter);
}
