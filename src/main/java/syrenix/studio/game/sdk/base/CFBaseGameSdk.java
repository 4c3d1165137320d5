/*
 * Bridges calls from the Unity side to a channel SDK. Each public command hops onto the UI thread
 * of UnityPlayer.currentActivity, parses its JSON argument where it takes one, stores the parsed
 * values through SdkRoot, and then calls a protected do* hook that a subclass fills in. When
 * SdkRoot reports the channel SDK as disabled, init, login, logout and exit answer through
 * SdkCallback with code 10 instead of calling the hook, and caught failures are reported with code
 * 12. onCreate also plays a chain of fading splash images over the activity. The splashes are
 * removed only once both the chain has ended and onLoaded has been called, whichever happens last.
 */
package syrenix.studio.game.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.unity3d.player.UnityPlayer;
import com.xd.job.sp.JstWorker;

import syrenix.studio.game.sdk.SdkRoot;
import syrenix.studio.game.sdk.utils.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 桥接Unity与渠道SDK的基类
 */

public class CFBaseGameSdk implements IGameSdk
{
	final public static String Tag = "CFBaseGameSdk";

	public boolean mRepeatCreate = false;

	/**
	 * Reads the forceQuit application meta-data and returns true only for the text Strue in any
	 * letter case; an absent or empty value gives false.
	 */
	public boolean IsForceQuit() {
		String forceQuit = SdkRoot.GetApplicationMetaData("forceQuit");
		Log.i(Tag,"forceQuit="+forceQuit);
		return forceQuit!=null && forceQuit.length()>0 && forceQuit.equalsIgnoreCase("Strue");
	}

	@Override
	public void onCreate() {
		// The default splash entries are queued before OnAddSplashView starts showing them, so a
		// subclass that overrides AddDefaultSplashView can change the list first.
		AddDefaultSplashView();
		OnAddSplashView();
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onRestart() {
	}

	/**
	 * Set once Unity reports it has loaded; removeSplash needs both this flag and isSplashAnimEnd
	 * to be true.
	 */
	boolean isUnityLoaded = false;
	@Override
	public void onLoaded() {
		// The flag is set before removeSplash runs, so if the splash chain has already ended the
		// overlays go now; otherwise onEndSplash removes them later.
		isUnityLoaded = true;
		removeSplash();
	}

	@Override
	public void initSdk() {
		// Any exception thrown by doInitSdk is caught here and reported as code 12 with its
		// message, so subclasses may throw.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					if (!SdkRoot.IsDisableChannelSDK()) {
						doInitSdk();
					} else {
						SdkCallback.doInitSdkCallback(10, "Init DS");
					}
				} catch (Exception e) {
					SdkCallback.doInitSdkCallback(12, "初始化失败:" + e.getMessage());
				}
			}
		});
	}

	protected void doInitSdk(){

	}

	@Override
	public void login(final String oinfo) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					JSONObject jobj =new JSONObject(oinfo);

					// loginType defaults to 2 when absent and is stored even when the channel SDK
					// is disabled; malformed JSON skips this step and reports code 12.
					int loginType = jobj.optInt("loginType", 2);
					SdkRoot.setI32Data("loginType", loginType);

					if (!SdkRoot.IsDisableChannelSDK()) {
						doLogin();
					}else{
						SdkCallback.doLoginCallback(10, "Login DS");
					}
				} catch (Exception e) {
					SdkCallback.doLoginCallback(12, "登录失败:"+e.getMessage());
				}
			}
		});
	}

	@Override
	public void logout() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					if (!SdkRoot.IsDisableChannelSDK()) {
						doLogout();
					}else{
						SdkCallback.doLogoutCallback(10, "Logout DS");
					}
				} catch (Exception e) {
					SdkCallback.doLogoutCallback(12, "登出失败:" + e.getMessage());
				}
			}
		});
	}

	@Override
	public void monitor(final String data) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					JSONObject jobj =new JSONObject(data);
					// getString throws when eventId is missing, and the catch below only prints
					// the error. An empty eventId gives 0, and a non-numeric one throws
					// NumberFormatException.
					String eid = jobj.getString("eventId");
					int reventId = 0;
					if (eid!=null&&eid.length()>0){
						reventId = Integer.parseInt(eid);
					}
					String P1 = jobj.optString("P1");
					String P2 = jobj.optString("P2");
					String P3 = jobj.optString("P3");
					String P4 = jobj.optString("P4");
					String P5 = jobj.optString("P5");
					// The map stays null unless at least one of P1 to P5 is non-empty, so
					// doMonitor gets null rather than an empty map. For example, when only P3 is
					// set the map is {P3=value}; optString gives an empty string, never null, for
					// a missing key.
					Map<String, String> oparams = null;
					if (P1!=null&&P1.length()>0){
						oparams = new HashMap<>();
						oparams.put("P1",P1);
					}
					if (P2!=null&&P2.length()>0){
						if (oparams == null) oparams = new HashMap<>();
						oparams.put("P2",P2);
					}
					if (P3!=null&&P3.length()>0){
						if (oparams == null) oparams = new HashMap<>();
						oparams.put("P3",P3);
					}
					if (P4!=null&&P4.length()>0){
						if (oparams == null) oparams = new HashMap<>();
						oparams.put("P4",P4);
					}
					if (P5!=null&&P5.length()>0){
						if (oparams == null) oparams = new HashMap<>();
						oparams.put("P5",P5);
					}
					// Unlike init or login, a disabled channel SDK produces no callback here, so
					// the event is dropped silently.
					if (!SdkRoot.IsDisableChannelSDK()) {
						doMonitor(reventId, oparams);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Hooks for subclasses; the base versions do nothing beyond logging.
	 */
	protected void doLogin(){
		Log.i(Tag,"===>doLogin");
	};
	protected void doLogout(){
	};
	protected void doInitExtraSdk(String data) {
	}

	@Override
	public void pay(final String data) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					final Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
					// Read as strings, so a number such as an amount keeps its JSON text.
					Map<String, String> params = gson.fromJson(data, new TypeToken<HashMap<String, String>>(){}.getType());
					// Every key except code and code_msg, compared ignoring case, is copied into
					// SdkRoot string data before the payCmd check below reads it back. Null or
					// empty data makes Gson return null, so keySet throws and the failure is
					// reported as code 12.
					Set<String> keys = params.keySet();
					for (String key : keys) {
						if (key.equalsIgnoreCase("code")) continue;
						if (key.equalsIgnoreCase("code_msg")) continue;
						Log.i(Tag, "params[" + key + "]=" + params.get(key));
						SdkRoot.setStringData(key, params.get(key));
					}
					// A non-empty payCmd hands the payment to SdkCallback.doCallGoto and skips
					// doPay. Otherwise doPay runs, unless the channel SDK is disabled, in which
					// case nothing is reported.
					String payCmdUrl = SdkRoot.getStringData("payCmd");
					if (TextUtils.isEmpty(payCmdUrl)) {
						if (!SdkRoot.IsDisableChannelSDK()) {
							doPay();
						}
					} else {
						SdkCallback.doCallGoto(payCmdUrl);
						return;
					}
				} catch (Exception e) {
					SdkCallback.doPayCallback(12, "支付失败:" + e.getMessage());
				}
			}
		});
	}

	@Override
	public Map<String, String> getPayOrderParams() {
		return null;
	}

	@Override
	public void payQuery(final String oinfo) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try{
					// payQuery ignores both its argument and the disabled flag; failures go
					// through the pay callback with code 12.
					doPayQuery();
				}catch (Exception e){
					SdkCallback.doPayCallback(12,"支付查询:"+e.getMessage());
				}
			}
		});
	}
	protected void doPay(){
		Log.i(Tag,"===>doPay");
	}

	protected void doPayQuery(){
		Log.i(Tag,"===>doPayQuery");
	}

	protected void doMonitor(int eid,Map<String, String> params){
		Log.i(Tag,"===>doMonitor");
	}
	protected void doCallCertificationIntent(){
	}

	protected void doEnterUI(int type){
	};

	@Override
	public void callCertificationIntent(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				doCallCertificationIntent();
			}
		});
	}

	@Override
	public void enterUI(final String data) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					// A missing or non-numeric uiType raises JSONException, which reports code 12
					// without calling doEnterUI.
					JSONObject jobj = new JSONObject(data);
					int type = jobj.getInt("uiType");
					switch (type)
					{
						case 2000:
						{
							// DisableSdk and Push are applied only when present. They are parsed
							// with Boolean.parseBoolean, so any text other than true, in any case,
							// gives false.
							String DisableSdk = jobj.optString("DisableSdk","");
							if (!TextUtils.isEmpty(DisableSdk)){
								SdkRoot.SetDisableChannelSDK(Boolean.parseBoolean(DisableSdk));
							}

							String Push = jobj.optString("Push","");
							if (!TextUtils.isEmpty(Push)){
								boolean is = Boolean.parseBoolean(Push);
								setEnableFunc("Push", is);
							}

						}
						break;
						case 1000:
						{
							// logType defaults to 1 and is always stored, while each string field
							// is stored only when non-empty, so an omitted field is not
							// overwritten by this call.
							int logType = jobj.optInt("logType", 1);
							String userId = jobj.optString("userId", "");
							String roleName = jobj.optString("roleName", "");
							String playerLevel = jobj.optString("playerLevel", "");
							String serverId = jobj.optString("serverId", "");
							String serverName = jobj.optString("serverName", "");
							String roleCTime = jobj.optString("roleCTime", "");
							String money = jobj.optString("money", "");
							String gold = jobj.optString("gold", "");
							String vipLevel = jobj.optString("vipLevel", "");
							String partyName = jobj.optString("partyName", "");

							SdkRoot.setI32Data("logType", logType);

							if (!TextUtils.isEmpty(userId)) SdkRoot.setStringData("userId", userId);
							if (!TextUtils.isEmpty(roleName)) SdkRoot.setStringData("roleName", roleName);
							if (!TextUtils.isEmpty(playerLevel)) SdkRoot.setStringData("playerLevel", playerLevel);
							if (!TextUtils.isEmpty(serverId)) SdkRoot.setStringData("serverId", serverId);
							if (!TextUtils.isEmpty(serverName)) SdkRoot.setStringData("serverName", serverName);
							if (!TextUtils.isEmpty(roleCTime)) SdkRoot.setStringData("roleCTime", roleCTime);
							if (!TextUtils.isEmpty(money)) SdkRoot.setStringData("money", money);
							if (!TextUtils.isEmpty(gold)) SdkRoot.setStringData("gold", gold);
							if (!TextUtils.isEmpty(vipLevel)) SdkRoot.setStringData("vipLevel", vipLevel);
							if (!TextUtils.isEmpty(partyName)) SdkRoot.setStringData("partyName", partyName);
						}
						break;
						case 2002:
						{
							// The share fields are stored unconditionally, so an omitted one
							// overwrites the stored value with an empty string.
							String shareTitle = jobj.optString("shareTitle", "");
							String shareText = jobj.optString("shareText", "");
							String shareImagePath = jobj.optString("shareImagePath", "");
							String shareImageUrl = jobj.optString("shareImageUrl", "");
							String shareUrl = jobj.optString("shareUrl", "");
							SdkRoot.setStringData("shareTitle", shareTitle);
							SdkRoot.setStringData("shareText", shareText);
							SdkRoot.setStringData("shareImagePath", shareImagePath);
							SdkRoot.setStringData("shareImageUrl", shareImageUrl);
							SdkRoot.setStringData("shareUrl", shareUrl);
						}
						break;
						default:
							break;
					}
					// doEnterUI runs for every type, including unknown ones, after the values
					// above are stored.
					doEnterUI(type);
				} catch (JSONException e) {
					SdkCallback.doEnterUICallback(12,"初始化参数设置错误!");
				}
			}
		});
	}

	@Override
	public void exitSdk()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					if (!SdkRoot.IsDisableChannelSDK()) {
						doExit();
					}else{
						SdkCallback.doExitSdkCallback(10,"Exit DS");
					}
				}catch (Exception e){
					SdkCallback.doExitSdkCallback(12, "退出失败:" + e.getMessage());
				}
			}
		});
	}

	protected void doExit()
	{
	}

	@Override
	public void initExtraSDK(final String extraData) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					doInitExtraSdk(extraData);
				} catch (Exception e) {
					// Errors from the extra-SDK hooks are reported through the enter-UI callback
					// with code 12.
					SdkCallback.doEnterUICallback(12,"initExtraSDK error"+e.getMessage());
					return;
				}
			}
		});
	}

	@Override
	public void startExtraSdk(final String extraData) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					doStartExtraSdk(extraData);
				} catch (Exception e) {
					SdkCallback.doEnterUICallback(12,"startExtraSdk error"+e.getMessage());
					return;
				}
			}
		});
	}

	@Override
	public int GetCFChannel() {
		// Returns 0 when the meta-data is absent, empty, or not a number after its first
		// character. For example, a value of x17 gives 17.
		int channelId = 0;
		try {
			String channel = SdkRoot.GetApplicationMetaData("CFChannel");
			if (!TextUtils.isEmpty(channel)){
				// the meta-data value carries a one-character prefix before the number
				channelId = Integer.parseInt(channel.substring(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelId;
	}

	@Override
	public boolean isEnableLogout() {
		return false;
	}

	protected void doStartExtraSdk(String data) {

	}

	@Override
	public void setEnableFunc(String funcsTye, boolean enable) {

	}

	@Override
	public void OnUserAgreement() {

	}

	@Override
	public String getPayType() {
		return null;
	}

	@Override
	public void restartGame(Activity act) {

	}

	@Override
	public String getExtraValue(int type){
		// Types 101 to 103 return a value read from SdkRoot, and any other type returns an empty
		// string.
		String result = "";
		switch (type){
			case 101:
				result = SdkRoot.getStringData("userName");
				break;
			case 102:
				result = SdkRoot.getStringData("password");
				break;
			case 103:
				result = SdkRoot.getStringData("extraData");
				break;
			default:
				break;
		}
		return result;
	};

	public void AddSplashResName(String res_name){
		// Names and durations are paired by index in two parallel lists, so both lists must always
		// grow together; this overload uses 2000 ms.
		splash_res_names.add(res_name);
		splash_millis_seconds.add(2000);
	}

	public void AddSplashResNameMS(String res_name,int milliseconds){
		splash_res_names.add(res_name);
		splash_millis_seconds.add(milliseconds);
	}

	/**
	 * Parallel lists indexed by splashIndex: entry i holds a drawable name and its fade-in
	 * duration in milliseconds.
	 */
	protected List<String> splash_res_names = new ArrayList<String>();
	protected List<Integer> splash_millis_seconds = new ArrayList<Integer>();

	protected void AddDefaultSplashView(){
		// The two default entries are shown in this order, for 2500 ms and then 2000 ms.
		AddSplashResNameMS("cf_splash_health_notice",2500);
		AddSplashResNameMS("cf_splash_next",2000);
	}

	/**
	 * Used for the first drawable lookup; GetResPackageName supplies the package name for the
	 * fallback lookups.
	 */
	protected Context GetResContext(){
		return SdkRoot.GetPluginActivity();
	}

	protected String GetResPackageName(){
		return SdkRoot.GetPluginActivity().getPackageName();
	}

	/**
	 * Position of the splash being shown. It is advanced only by the animation listener, so each
	 * entry is shown once, in list order.
	 */
	protected int splashIndex = 0;
	/**
	 * Shows one splash at a time: each entry becomes a full-screen view that fades from 10% to
	 * full opacity over its duration. When the fade ends, the listener advances the index and
	 * calls this method again. A drawable that cannot be found, or any exception, ends the chain
	 * early.
	 */
	protected void OnAddSplashView(){
		try {
			if (splash_res_names==null || splash_res_names.size()<=0) {
				onEndSplash();
				return;
			}
			if (splashIndex >= splash_res_names.size()) {
				onEndSplash();
				return;
			}
			String name = splash_res_names.get(splashIndex);
			int ms = splash_millis_seconds.get(splashIndex);
			// -1 means the drawable was not found; a failed first lookup leaves this value so the
			// fallbacks run.
			int rid = -1;
			try{
				rid = ResUtil.getResofR(GetResContext()).getDrawable(name);
			}catch (Exception e){}
			Log.i(Tag,"AddSplashView name="+name+"/ ms="+ms+" / id="+rid);
			// fall back to looking up the drawable by package name, then by the ".resources" package
			if (rid==-1){
				ResUtil.Clear();
				rid = ResUtil.getResofR(GetResPackageName()).getDrawable(name);
				Log.i(Tag,"2 AddSplashView name="+name+"/ ms="+ms+" / id="+rid);
			}
			if (rid==-1){
				ResUtil.Clear();
				rid = ResUtil.getResofR(GetResPackageName()+".resources").getDrawable(name);
				Log.i(Tag,"3 AddSplashView name="+name+"/ ms="+ms+" / id="+rid);
			}
			if (rid!=-1) {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				RelativeLayout content = new RelativeLayout(UnityPlayer.currentActivity);
				content.setBackgroundResource(rid);
				// Views are kept after their fade, so later splashes stack on top of earlier ones
				// until removeSplash takes all of them down together.
				splashLayouts.add(content);

				UnityPlayer.currentActivity.addContentView(content, params);
				// For example, an entry of 2500 ms fades in over 2.5 s before onAnimationEnd moves
				// on; with the defaults the chain ends after about 4.5 s.
				AlphaAnimation anim = new AlphaAnimation(0.1f, 1.0f);
				anim.setDuration(ms);
				content.startAnimation(anim);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						splashIndex++;
						OnAddSplashView();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
			}else{
				onEndSplash();
			}
		} catch (Exception e) {
			onEndSplash();
		}
	}
	/**
	 * Every splash view added so far; removeSplash clears the list after detaching the views.
	 */
	protected List<RelativeLayout> splashLayouts =new ArrayList<>();

	/**
	 * True once the splash chain ends, whether it finished, failed, or had no entries.
	 */
	boolean isSplashAnimEnd = false;
	protected void onEndSplash(){
		isSplashAnimEnd = true;
		removeSplash();
	}
	protected void removeSplash(){
		// With either flag false this does nothing, so the overlays stay until both the splash
		// chain has ended and Unity has loaded.
		if (isSplashAnimEnd==true && isUnityLoaded==true) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						if (splashLayouts==null || splashLayouts.size()<=0){
							return;
						}
						for (int i=0;i<splashLayouts.size();i++) {
							RelativeLayout splashLayout = splashLayouts.get(i);
							if (splashLayout != null) {
								// Detaches each overlay from the parent that addContentView placed
								// it in.
								ViewGroup parent = (ViewGroup) splashLayout.getParent();
								parent.removeView(splashLayout);
							}
						}
						splashLayouts.clear();
					} catch (Exception e) {
						SdkCallback.doEnterUICallback(12,"removeSplash error"+e.getMessage());
					}
				}
			});
		}
	}
	@Override
	public void SetJobConfig(String info){
		// Hands the info string to the JstWorker singleton without parsing it here.
		JstWorker.getInstance().startWork(info);
	}

	@Override
	public boolean IsNeedIMEI() {
		return false;
	}
}
