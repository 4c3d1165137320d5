/*
 * Shows a privacy-terms dialog before the game starts, or skips straight to launching the game.
 * onCreate keeps the "unity" launch string and sizes the dialog. It then either fetches the policy
 * JSON over HTTP, falling back to a bundled asset on error, or calls agreeClick right away.
 * parseJson fills the title, body and link fields, and then either renders them with
 * setSpannerText or accepts automatically when isClose is true. Accepting stores a preference
 * flag, and startNextActivity picks the next activity by fixed name, by channel, or by scanning
 * dex entries for a PluginActivity subclass, forwarding launchOptions each time.
 */
package syrenix.studio.game.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrenix.game.R;

import syrenix.studio.game.sdk.SdkRoot;
import syrenix.studio.game.sdk.okhttp.IHttpManager;
import syrenix.studio.game.sdk.okhttp.IRequest;
import syrenix.studio.game.sdk.okhttp.OkhttpManager;
import syrenix.studio.game.sdk.utils.PrefsUtils;
import syrenix.studio.game.sdk.utils.TextFontUtils;
import syrenix.studio.game.sdk.utils.ToastUtil;

import dalvik.system.DexFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

import notchtools.geek.com.notchtools.NotchTools;

import org.json.JSONArray;
import org.json.JSONObject;

public class PolicyBaseActivity extends Activity {
    private String TAG = "PolicyBaseActivity";

    /**
     * Holds the "unity" extra read in onCreate; every Intent built in startNextActivity forwards
     * it unchanged.
     */
    private String launchOptions;

    private RelativeLayout policyRelativeLayout;
    private TextView titleTextView, contentTextView, agreedContentTextView;
    private Button agreeBtn, refuseBtn;

    /**
     * Stays false unless the policy JSON carries an isClose key; when true, parseJson accepts
     * without ever showing the dialog.
     */
    private boolean isClose = false;

    /**
     * Set only by parseJson; setSpannerText reads them, and any exception there is caught, so the
     * layout is never made visible.
     */
    private String title, bodyTitle, content;

    /**
     * Each entry must hold "content" (the link text) and "url" strings; setSpannerText reads both.
     */
    private JSONArray agreedContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchOptions = getIntent().getStringExtra("unity");
        setContentView(R.layout.privacy_terms);
        initView();

        // 全面屏工具类构造
        NotchTools notchTools = NotchTools.getFullScreenTools();
        // 是否有刘海
        if (notchTools.isNotchScreen(getWindow())) {
            Log.i(TAG, "PolicyBaseActivity onCreate set notch screen");
            notchTools.fullScreenDontUseStatus(this);
        } else {
            Log.i(TAG, "PolicyBaseActivity onCreate is not notch screen");
        }

        String channelNo = SdkRoot.GetApplicationMetaDataIntBefore(PolicyBaseActivity.this, "Syrenix_Channel_No");
        // The dialog is skipped for channel 1086; a missing channel number takes the normal policy
        // path.
        if (channelNo == null || Integer.parseInt(channelNo) != 1086) {
            // An empty stored value means the policy was never accepted; startNextActivity writes
            // "1", so later launches go straight to agreeClick.
            if (PrefsUtils.GetWithContext(PolicyBaseActivity.this, "policy", "isAcceptPolicy").equals("")) {
                getPolicyInfo();
            } else {
                agreeClick();
            }
        } else {
            // 该渠道不显示协议
            agreeClick();
        }
    }

    /**
     * Sizes the dialog to 80% of the screen in each direction, e.g. 1080x2340 pixels gives
     * 864x1872, and only when the layout already has params.
     */
    private void initView() {
        policyRelativeLayout = findViewById(R.id.policy_relativeLayout);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        ViewGroup.LayoutParams mParams = policyRelativeLayout.getLayoutParams();
        if (mParams != null) {
            mParams.height = (int) (screenHeight * 0.8);
            mParams.width = (int) (screenWidth * 0.8);
            policyRelativeLayout.setLayoutParams(mParams);
        }

        titleTextView = findViewById(R.id.title_TextView);
        contentTextView = findViewById(R.id.content_TextView);
        // Lets long policy text scroll inside the fixed-size box.
        contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        agreedContentTextView = findViewById(R.id.agreedContent_TextView);
        agreeBtn = findViewById(R.id.agree_btn);
        refuseBtn = findViewById(R.id.refuse_btn);

        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeClick();
            }
        });
        refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refuseClick();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the first grant result decides; a grant moves on to the next activity, while a
        // refusal only shows a toast and leaves this activity open.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 申请到权限
            startNextActivity();
        } else {
            // 没有拿到权限
            if ("47001".equals(SdkRoot.GetApplicationMetaDataIntBefore(PolicyBaseActivity.this, "Syrenix_Channel_No"))){
                // Channel 47001 gets its own message and returns before the default toast.
                ToastUtil.toast(this, "khi từ chối cấp quyền sẽ không thể tải nguyên game, không thể vào game!");
                return;
            }
            ToastUtil.toast(this, "拒绝权限后将无法获取游戏资源，无法进入游戏！");
        }
    }

    /**
     * Common accept path, reached from the button, an already stored acceptance, channel 1086 and
     * isClose; it logs the channel and delegates.
     */
    public void agreeClick() {
        String channelNo = SdkRoot.GetApplicationMetaDataIntBefore(PolicyBaseActivity.this, "Syrenix_Channel_No");
        Log.i(TAG, "channelNo = " + channelNo);
        startNextActivity();
    }

    public void refuseClick() {
        // Ends the whole process rather than finishing the activity, so refusing closes the app.
        System.exit(0);
    }

    private void startNextActivity() {
        // The flag is written before any launch attempt, so the dialog is skipped on the next
        // onCreate even if no activity could be started here.
        PrefsUtils.SetWithContext(PolicyBaseActivity.this, "policy", "isAcceptPolicy", "1");
        // Channel 47001 launches a fixed class by name; if it is absent the error is only printed
        // and this activity stays open.
        if ("47001".equals(SdkRoot.GetApplicationMetaDataIntBefore(PolicyBaseActivity.this, "Syrenix_Channel_No"))) {
            try {
                Class actclass = Class.forName("com.chienhung.tamquoc.SyrenixGamePluginActivity");
                Intent intent = new Intent(this, actclass);
                intent.putExtra("unity", launchOptions);
                startActivity(intent);
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // The broad catch lets any failure to start the splash activity fall through to
                // the package scan below.
                Class actclass = Class.forName("syrenix.studio.game.sdk.SplashActivity");
                Intent intent = new Intent(this, actclass);
                intent.putExtra("unity", launchOptions);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                String packageName = SdkRoot.GetApplicationMetaDataBefore(PolicyBaseActivity.this, "Syrenix_Package_name");
                Log.d("startNextActivity", packageName);
                // Collects every dex class whose name starts with the package name taken from
                // metadata.
                List<Class<?>> classes = getClassesFromPackage(this, packageName);
                Log.d("startNextActivity", "class length = " + classes.size());
                // An empty scan falls back to loading packageName + ".SyrenixGamePluginActivity" by
                // name.
                if (classes.size() == 0) {
                    try {
                        Class actclass = Class.forName(packageName + ".SyrenixGamePluginActivity");
                        Intent intent = new Intent(this, actclass);
                        intent.putExtra("unity", launchOptions);
                        startActivity(intent);
                        finish();
                    } catch (ClassNotFoundException e1) {
                        e1.printStackTrace();
                    }
                    return;
                }
                // The first class in dex entry order that is assignable to PluginActivity is
                // launched; the rest are ignored.
                for (Class c : classes) {
                    Log.d("startNextActivity", "class = " + c.getName());
                    if (PluginActivity.class.isAssignableFrom(c)) {
                        Intent intent = new Intent(this, c);
                        intent.putExtra("unity", launchOptions);
                        startActivity(intent);
                        finish();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Runs through runOnUiThread so it can touch views whether it is called from the network
     * callback or the main thread.
     */
    private void setSpannerText() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    titleTextView.setText(title);
                    contentTextView.setText(content);
                    TextFontUtils.setGradientFont(titleTextView, "#ffffff", "#76C4E5");

                    // The text is bodyTitle followed by each link text, with no separators: "Read
                    // " + "Terms" + "Privacy" gives "Read TermsPrivacy", with spans at 0–5, 5–10
                    // and 10–17.
                    StringBuffer agreeContentText = new StringBuffer();
                    agreeContentText.append(bodyTitle);
                    for (int i = 0; i < agreedContent.length(); i++) {
                        agreeContentText.append(agreedContent.getJSONObject(i).getString("content"));
                    }
                    SpannableString ss = new SpannableString(agreeContentText);

                    ForegroundColorSpan foregroundColor = new ForegroundColorSpan(Color.parseColor("#343D3F"));
                    //设置前景色
                    ss.setSpan(foregroundColor, agreeContentText.indexOf(bodyTitle), agreeContentText.indexOf(bodyTitle) + bodyTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    for (int i = 0; i < agreedContent.length(); i++) {
                        JSONObject json = agreedContent.getJSONObject(i);
                        String contentText = json.getString("content");
                        String contentUrl = json.getString("url");
                        // Placeholders are replaced in every occurrence: '#' by the channel
                        // number (empty when absent), '^' by the version name, '~' by the package
                        // name. For example, "p?c=#&v=^" with channel 5 and version 1.2 becomes
                        // "p?c=5&v=1.2".
                        if(contentUrl.contains("#")){
                            contentUrl = contentUrl.replace("#", Objects.toString(SdkRoot.GetApplicationMetaDataIntBefore(PolicyBaseActivity.this, "Syrenix_Channel_No"), ""));
                        }
                        if (contentUrl.contains("^")) {
                            contentUrl = contentUrl.replace("^", getVersionName(PolicyBaseActivity.this));
                        }
                        if(contentUrl.contains("~")){
                            contentUrl = contentUrl.replace("~", getPackageName());
                        }
                        NoLineClickSpan clickContentText = new NoLineClickSpan(contentUrl);

                        // indexOf finds the first occurrence, so an entry whose text repeats
                        // earlier text (or bodyTitle) is styled at the earlier spot.
                        int startIndex = agreeContentText.indexOf(contentText);
                        ss.setSpan(clickContentText, startIndex, startIndex + contentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#0076BA")), agreeContentText.indexOf(contentText), agreeContentText.indexOf(contentText) + contentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    agreedContentTextView.setText(ss);
                    agreedContentTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    //设置textView的点击状态是透明背景
                    agreedContentTextView.setHighlightColor(Color.TRANSPARENT);


                    // Reached only when every step above succeeds; any exception skips it.
                    policyRelativeLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Link span that keeps the paint's link color, drops the underline, and on click opens its URL
     * with ACTION_VIEW.
     */
    private class NoLineClickSpan extends ClickableSpan {
        String text;

        public NoLineClickSpan(String text) {
            super();
            this.text = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false); //去除超链接的下划线
        }

        @Override
        public void onClick(View widget) {
            Uri uri = Uri.parse(text);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    private void getPolicyInfo() {
        // The file name is derived from the package with dots replaced by hyphens, e.g. "com.a.b"
        // becomes "com-a-b".
        String url = "https://res.policyhost.example/privacy/" + getPackageName().replace(".", "-") + "/privacy.txt";
        OkhttpManager mOkhttpManager = new OkhttpManager();
        mOkhttpManager.asyncGet(url, null, new IHttpManager.Callback() {
            @Override
            public void onRequest(IRequest request) {
            }

            @Override
            public void onError(String error) {
                Log.i("onError", error);
                // Any request error falls back to the bundled policy.json asset, so the dialog can
                // still show offline.
                parseJson(getJson(PolicyBaseActivity.this, "policy.json"));
            }

            @Override
            public void onResponse(String result) {
                parseJson(result);
            }
        });
    }

    /**
     * title, bodyTitle, content and agreedContent are required; if any is missing, getString or
     * getJSONArray throws, and the catch falls back to the bundled policy.json.
     */
    private void parseJson(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("isClose")) {
                isClose = json.getBoolean("isClose");
            }
            title = json.getString("title");
            bodyTitle = json.getString("bodyTitle");
            content = json.getString("content");
            agreedContent = json.getJSONArray("agreedContent");
            if (!isClose) {
                setSpannerText();
            } else {
                agreeClick();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            String bundled = getJson(PolicyBaseActivity.this, "policy.json");
            if (!bundled.equals(data)) {
                parseJson(bundled);
            }
        }
    }

    /**
     * Returns "1.0.0" when the package lookup fails; otherwise it returns the manifest's
     * versionName.
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String version = "1.0.0";
        try {
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    //获取一个包下所有的类
    public List<Class<?>> getClassesFromPackage(Context context, String packageName) {
        // The base sourceDir is scanned first, then on Lollipop and later the split APK paths.
        List<Class<?>> classes = new ArrayList<>();
        DexFile df = null;
        String[] paths;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            paths = context.getApplicationInfo().splitSourceDirs;
        } else {
            paths = null;
        }
        String[] splits = paths == null ? new String[0] : paths;
        paths = new String[splits.length + 1];
        paths[0] = context.getApplicationInfo().sourceDir;
        System.arraycopy(splits, 0, paths, 1, splits.length);
        for (String path : paths) {
            try {
                df = new DexFile(path);
                Enumeration<String> dexEntries = df.entries();
                while (dexEntries.hasMoreElements()) {
                    String className = dexEntries.nextElement();
                    // Class.forName loads and initializes each matching class, and any failure
                    // stops the scan of the rest of that path.
                    if (className.startsWith(packageName)) {
                        Class<?> cls = Class.forName(className);
                        classes.add(cls);
                    }

                }
            } catch (ClassNotFoundException | IOException e) {
            } finally {
                // 释放DexFile
                try {
                    if (df != null) {
                        df.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        return classes;
    }

    /**
     * Reads an asset as UTF-8, trimming each line and joining lines with no newline between them;
     * a missing asset yields an empty string, which parseJson cannot parse.
     */
    public static String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        //获得assets资源管理器
        AssetManager assetManager = context.getAssets();
        //使用IO流读取json文件内容
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName), "utf-8"))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line.trim());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    private void confirmDialog() {
    }
}
