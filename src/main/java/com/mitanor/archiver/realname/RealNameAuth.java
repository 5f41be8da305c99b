/*
 * Runs a real-name check and an under-18 play-time gate, using PopupWindow dialogs whose layouts
 * and drawables are loaded by file name through ResourceLoader. The state they share is the
 * internal file at AUTH_FILE_PATH, which holds the verified birthday as epoch-seconds text. A
 * non-empty file lets the manual form close without ending the process, and AgeCalculator turns
 * its value into an age. Accepting the privacy dialog reads that file and calls checkAuthAge,
 * which opens the quick-auth dialog, the manual form, or a holiday fetch that ends in
 * showHolidayDialog. Quick auth starts an external activity, pauses, and then reads user rows from
 * a content provider.
 */
package com.mitanor.archiver.realname;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mitanor.archiver.core.net.HttpClient;
import com.mitanor.archiver.core.callback.DownloadListener;

/**
 * 实名认证与防沉迷相关弹窗
 */
public class RealNameAuth {
    /**
     * Authority of the content provider that is read after the external auth activity starts; it
     * is joined with TABLE_USER to form USER_URI.
     */
    private static final String MARKET_PROVIDER = "com.mitanor.market.provider";
    private static final String TABLE_USER = "tb_user";
    private static final String MARKET_PACKAGE = "com.mitanor.market";
    private static final String POLICY_URL = "http://www.gov.cn/zhengce/zhengceku/2021-09/01/content_5634661.htm";
    private static final String USER_URI ="content://" + MARKET_PROVIDER + "/" + TABLE_USER;
    /**
     * Internal file holding the birthday as epoch-seconds text. If it is empty or cannot be read,
     * the manual form counts the user as unverified, and its dismiss listener then exits the
     * process.
     */
    private static final String AUTH_FILE_PATH = "/mitanor_authentication.t";
    /**
     * Set to "true" only when the privacy dialog is accepted; no code in this class reads it back.
     */
    private static final String PRIVACY_FILE_PATH = "/mitanor_privacy_agreement.t";
    private static final String HOLIDAY_API = "https://api.service.example/config_holiday?ver=1.1";
    private static final String REAL_NAME_API = "https://api.service.example/user_no_real_name";
    /**
     * Wrapped in 《》 this title is 17 characters (15 + 2), which is the span length hardcoded
     * wherever the policy link is attached.
     */
    private static final String GOV_TIP = "防止未成年人沉迷网络游戏的规定";

    /**
     * 展示实名认证弹窗
     */
    public static void startAuthDialog(Activity activity) {
        // The public methods below only delegate to the private implementations, so all behaviour
        // lives in those methods.
        showAuthDialog(activity);
    }

    /**
     * 启动游戏盒子快速实名认证
     */
    public static void launchMarketAuth(Activity activity) {
        importMarketAuth(activity);
    }

    /**
     * 拉取节假日时段并展示防沉迷提示
     */
    public static void loadHolidayPeriods(Activity activity) {
        fetchHolidayPeriods(activity);
    }

    /**
     * 保存用户生日
     */
    public static void storeBirthday(Context context, String birthday) {
        saveAuthInfo(context, birthday);
    }

    /**
     * 不在可游戏时段时展示防沉迷提示
     */
    public static void showHolidayNotice(Activity activity, List holidayList) {
        showHolidayDialog(activity, holidayList);
    }

    /**
     * 启动游戏盒子的认证页面，读取其内容提供者中的实名信息
     */
    private static void importMarketAuth(Activity activity) {
        // Opens the external auth activity by explicit component. The callers in this class reach
        // this method only from the quick-auth dialog, which checkAuthAge shows after
        // queryIntentActivities has found this component.
        Intent intent1 = new Intent(Intent.ACTION_MAIN);
        ComponentName cn1 = new ComponentName(MARKET_PACKAGE, MARKET_PACKAGE + ".ui.activity.BfAuthActivity"); 
        intent1.setComponent(cn1);
        activity.startActivity(intent1);
        try {
            // The provider query runs after a fixed 500 ms pause; nothing here waits for a result
            // from the activity that was started.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Uri uri = Uri.parse(USER_URI);
        Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            // Each row is handled on its own, so several rows can each write the file, fetch
            // holidays or open the manual form.
            while (cursor.moveToNext()) {
                String user_info = cursor.getString(cursor.getColumnIndex("user_info"));
                try {
                    JSONObject jsonObject = new JSONObject(user_info);
                    // optBoolean and optInt return false and 0 for a missing key, so a row without
                    // is_realname goes to the manual form.
                    boolean is_realname = jsonObject.optBoolean("is_realname");
                    int real_age = jsonObject.optInt("real_age");
                    if (is_realname) {
                        // Writes the birthday as the text of a long; a missing real_birthday
                        // writes "0". An IOException from the write lands in the catch below and
                        // skips the age branch for that row.
                        FileUtils.writeInternalFile(activity, AUTH_FILE_PATH, jsonObject.optLong("real_birthday") + "");
                        // Users under 18 go on to the play-time check; adults only see a toast and
                        // keep playing.
                        if(real_age < 18) {
                            fetchHolidayPeriods(activity);
                        }
                        else {
                            Toast.makeText(activity, "示例网快速实名认证成功，正在开始游戏", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        showAuthDialog(activity);
                        Toast.makeText(activity, "快速实名认证失败，请手动实名认证", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        } else {
            if (cursor != null) cursor.close();
            showAuthDialog(activity);
        }
    }

    /**
     * 获取节假日时段列表
     */
    private static void fetchHolidayPeriods(Activity activity) {
        // Sends a GET with no parameters. The success work is posted with runOnUiThread because it
        // builds views and a PopupWindow.
        HttpClient.get(new HashMap<>(), HOLIDAY_API, new DownloadListener() {
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // getJSONArray throws when holiday_periods is missing or is not an
                            // array; the catch logs it and no notice is shown. Each element is
                            // read with getString, so a three-element array gives a three-item
                            // list.
                            JSONArray holidayPeriodsArray = jsonObject.getJSONArray("holiday_periods");
                            List<String> holidayPeriods = new ArrayList<>();
                            for (int i = 0; i < holidayPeriodsArray.length(); i++) {
                                holidayPeriods.add(holidayPeriodsArray.getString(i));
                            }
                            showHolidayNotice(activity, holidayPeriods);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // On failure nothing happens: no notice appears and play continues.
            @Override
            public void onFailure(int i, String s) {
            }
            @Override
            public void onStart() {
            }
        });
    }

    /**
     * 保存用户生日
     */
    private static void saveAuthInfo(Context context, String birthday) {
        // A failed write is only logged and the file keeps its old content. If the file is still
        // empty when the manual form later closes, the process exits.
        try {
            FileUtils.writeInternalFile(context, AUTH_FILE_PATH, birthday);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据年龄展示实名认证弹窗或防沉迷提示；年龄为0表示尚未实名
     */
    public static void checkAuthAge(Activity activity, int age) {
        // Age 0 is the marker for unverified. showPrivacyAgreement produces it when the auth file
        // is empty.
        if (age == 0) { 
            Intent intent = new Intent();
            ComponentName cn = new ComponentName(MARKET_PACKAGE, MARKET_PACKAGE + ".ui.activity.BfAuthActivity");
            intent.setComponent(cn);
            // Offers quick auth only when the external auth activity resolves on this device;
            // otherwise the manual form is shown.
            List apps = activity.getPackageManager().queryIntentActivities(intent,
                    0);
            if (apps.size() > 0) {
                showRapidAuthDialog(activity);
            } else {
                showAuthDialog(activity);
            }
        } else if (age < 18) {
            fetchHolidayPeriods(activity);
        }
    }

    /**
     * 展示实名信息输入弹窗
     */
    private static void showAuthDialog(Activity activity) {
        // Manual form. Each view is found by name and each drawable is loaded by file name, each
        // time through ResourceLoader.getInstance(activity).
        View view = ResourceLoader.getInstance(activity).inflateLayout("auth_layout_dialog_authentication.xml");
        TextView title = (TextView) ResourceLoader.getInstance(activity).findViewByName(view, "title");
        TextView dialog_content = (TextView) ResourceLoader.getInstance(activity).findViewByName(view, "dialog_content");
        TextView confirm = (TextView) ResourceLoader.getInstance(activity).findViewByName(view, "confirm");
        EditText idUserName = (EditText) ResourceLoader.getInstance(activity).findViewByName(view, "idUserName");
        EditText idCertificateCode = (EditText) ResourceLoader.getInstance(activity).findViewByName(view, "idCertificateCode");
        title.setBackgroundDrawable(ResourceLoader.getInstance(activity).loadDrawable("auth_dialog_title_bg.xml"));
        idUserName.setBackgroundDrawable(ResourceLoader.getInstance(activity).loadDrawable("auth_edit_round_drawable.xml"));
        idCertificateCode.setBackgroundDrawable(ResourceLoader.getInstance(activity).loadDrawable("auth_edit_round_drawable.xml"));
        confirm.setBackgroundDrawable(ResourceLoader.getInstance(activity).loadDrawable("auth_selector_btn_green.xml"));
        // The width is 320 sp converted to pixels, and the height wraps the content.
        final PopupWindow window = new PopupWindow(view);
        window.setBackgroundDrawable(ResourceLoader.getInstance(activity).loadDrawable("auth_dialog_round_drawable.xml"));
        window.setWidth(DensityUtils.spToPx(activity, 320.0F));
        window.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setClickable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(false);
        // Closing the form by any route ends the process unless a birthday is already stored. For
        // that reason both success paths write the file before they call dismiss.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                String ouner = null;
                try {
                    ouner = FileUtils.readInternalFileText(activity, AUTH_FILE_PATH);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(ouner)) {
                    System.exit(0);
                }
            }
        });
        // While outsideTouchable is false, every touch is sent again to the content view and the
        // listener returns true, so the window consumes it. With the settings above, focusable and
        // not outside-touchable, the return value is always true.
        window.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (window.isOutsideTouchable() == false) {
                    final View contentView = window.getContentView();
                    if (contentView != null) contentView.dispatchTouchEvent(event);          
                }
                return window.isFocusable() && window.isOutsideTouchable() == false;
            }
        });
        // The window is shown only while the activity is not finishing. The text and listeners set
        // below are attached whether or not it was shown.
        if (activity != null && !activity.isFinishing()) {
            window.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        StringBuilder tip = new StringBuilder();
        tip.append("根据").append("《" + GOV_TIP + "》").append("需完成实名认证后才能开始网络游戏。").append("点击示例网快速认证>>");
        String tipText = tip.toString();
        SpannableStringBuilder spannable = new SpannableStringBuilder(tipText);
        // indexOf finds 《GOV_TIP》, which the tip always contains, and the span covers its 17
        // characters.
        int i1 = tipText.indexOf("《" + GOV_TIP + "》");
        spannable.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(POLICY_URL);
                intent.setData(uri);
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#999999"));
                ds.setUnderlineText(false);
            }
        }, i1, i1 + 17, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The link label has 11 characters (9 CJK characters plus ">>"), which matches i2 + 11,
        // and it ends the tip text.
        int i2 = tipText.indexOf("点击示例网快速认证>>");
        spannable.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent();
                ComponentName cn1 = new ComponentName(MARKET_PACKAGE, MARKET_PACKAGE + ".ui.activity.BfAuthActivity");
                intent1.setComponent(cn1);
                // Uses the same resolvability check as checkAuthAge. If the component is not
                // found, a version toast appears instead of a launch.
                List apps = activity.getPackageManager().queryIntentActivities(
                        intent1, 0);
                if (apps.size() == 0) {
                    Toast.makeText(activity, "示例网游戏盒子版本过低,请安装最新版示例网游戏盒子", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    ComponentName cn = new ComponentName(MARKET_PACKAGE, MARKET_PACKAGE + ".ui.activity.BfAuthActivity");
                    intent.setComponent(cn);
                    activity.startActivity(intent);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Same provider read as importMarketAuth, but here a verified row also closes
                    // this form, and failure only shows a toast while the form stays open.
                    Uri uri = Uri.parse(USER_URI);
                    Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            String user_info = cursor.getString(cursor.getColumnIndex("user_info"));
                            try {
                                JSONObject jsonObject = new JSONObject(user_info);
                                boolean is_realname = jsonObject.optBoolean("is_realname");
                                int real_age = jsonObject.optInt("real_age");
                                long real_birthday = jsonObject.optLong("real_birthday");
                                if (is_realname) {
                                    // Dismissing here runs the dismiss listener. The birthday is
                                    // written first, so the process keeps running.
                                    FileUtils.writeInternalFile(activity, AUTH_FILE_PATH, real_birthday + "");
                                    window.dismiss();
                                    if(real_age < 18) {
                                        // Pauses 500 ms after closing the form, then starts the
                                        // holiday fetch.
                                        Thread.sleep(500);
                                        loadHolidayPeriods(activity);
                                    }
                                    else {
                                        Toast.makeText(activity, "示例网快速实名认证成功，正在开始游戏", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // For an unverified row the form stays open so the user can
                                    // type their details by hand.
                                    Toast.makeText(activity, "快速实名认证失败，请手动实名认证", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        cursor.close();
                    } else {
                        if (cursor != null) cursor.close();
                        Toast.makeText(activity, "快速实名认证失败，请手动实名认证", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#31BC63"));
                ds.setUnderlineText(true);
            }
        }, i2, i2 + 11, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        dialog_content.setText(spannable);
        dialog_content.setGravity(Gravity.LEFT);
        dialog_content.setMovementMethod(LinkMovementMethod.getInstance());
        // A fully transparent highlight removes the press background when a link is tapped.
        dialog_content.setHighlightColor(Color.parseColor("#00000000"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name and ID fields must each be non-empty. Their contents are sent as typed,
                // with no format check in this method.
                if (TextUtils.isEmpty(idUserName.getText().toString())) {
                    Toast.makeText(activity, "请输入真实姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(idCertificateCode.getText().toString())) {
                    Toast.makeText(activity, "请输入真实身份证号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The request body is {"id_card": ..., "name": ...}, posted as JSON to
                // REAL_NAME_API.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id_card", idCertificateCode.getText().toString());
                    jsonObject.put("name", idUserName.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HttpClient.postJson(jsonObject, REAL_NAME_API, new DownloadListener() {
                    @Override
                    public void onSuccess(final JSONObject jsonObject) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(500);
                                    // birthday is read as epoch-seconds text. It is stored
                                    // unchanged and then multiplied by 1000 for AgeCalculator, so
                                    // "1000000000" becomes 1000000000000 ms. A missing key or a
                                    // non-numeric value throws into the catch, which skips
                                    // dismiss, so the form stays open.
                                    String birthday = jsonObject.getString("birthday");
                                    storeBirthday(activity, birthday);
                                    int age = AgeCalculator.getAge(Long.parseLong(birthday) * 1000L);
                                    if(age<18) {
                                        loadHolidayPeriods(activity);
                                    }
                                    else {
                                        Toast.makeText(activity, "实名认证成功，正在开始游戏", Toast.LENGTH_SHORT).show();
                                    }
                                    // dismiss runs after storeBirthday, so the dismiss listener
                                    // finds a non-empty file and does not exit the process.
                                    window.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    @Override
                    public void onFailure(int i, String s) {
                        // The server's failure message is shown as a toast on the UI thread, and
                        // the form stays open for another try.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    @Override
                    public void onStart() {
                    }
                });
            }
        });
    }
    /**
     * 不在可游戏时段时展示防沉迷提示弹窗
     */
    private static void showHolidayDialog(Activity activity, List<String> holidayList) {
        // When DateUtils.isTodayListedAndEvening returns true for the list, no notice is shown and
        // play continues. Otherwise the notice below appears and blocks play.
        if (DateUtils.isTodayListedAndEvening(holidayList)) {return;}
        View view = ResourceLoader.getInstance(activity).inflateLayout("auth_layout_dialog_default.xml");
        TextView title = (TextView) ResourceLoader.getInstance(activity).findViewByName(view, "title");
        TextView dialog_content = (TextView) ResourceLoader.getInstance(activity).findViewByName(view, "dialog_content");
        TextView cancel = (TextView) ResourceLoader.getInstance(activity).findViewByName(view, "cancel");
        cancel.setBackgroundDrawable(ResourceLoader.getInstance(activity).loadDrawable("auth_selector_btn_green.xml"));
        title.setBackgroundDrawable(ResourceLoader.getInstance(activity).loadDrawable("auth_dialog_title_bg.xml"));
        final PopupWindow window = new PopupWindow(view);
        window.setBackgroundDrawable(ResourceLoader.getInstance(activity).loadDrawable("auth_dialog_round_drawable.xml"));
        window.setWidth(DensityUtils.spToPx(activity, 320.0F));
        window.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        if (activity != null && !activity.isFinishing()) {
            window.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        StringBuilder tip = new StringBuilder();
        tip.append("根据").append("《" + GOV_TIP + "》").append("未成年人(未满18周岁)仅可在周五、周六、周日和法定节假日每日20时至21时体验游戏，感谢您的支持与理解。");
        String tipText = tip.toString();
        view.setClickable(true);
        view.setSystemUiVisibility(7);
        window.setFocusable(true);
        window.setOutsideTouchable(false);
        // 为SpannableString设置点击事件
        SpannableStringBuilder spannable = new SpannableStringBuilder(tipText);
        // The same 17-character span as in the manual form, shown green here with no underline.
        int i1 = tipText.indexOf("《" + GOV_TIP + "》");
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(POLICY_URL);
                intent.setData(uri);
                activity.startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#31BC63"));
                ds.setUnderlineText(false);
            }
        }, i1, i1 + 17, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        dialog_content.setText(spannable);
        dialog_content.setGravity(Gravity.LEFT);
        dialog_content.setMovementMethod(LinkMovementMethod.getInstance());
        dialog_content.setHighlightColor(Color.parseColor("#00000000"));
        // The only button ends the process after closing the window.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                System.exit(0);
            }
        });
    }
    /**
     * 展示隐私政策弹窗
     */
    public static void showPrivacyAgreement(Activity activity, String privacyUrl, String userAgreementUrl) {
        View view = ResourceLoader.getInstance(activity).inflateLayout("auth_layout_privacy_agreement.xml");
        TextView dialog_content = (TextView) ResourceLoader.getInstance(activity).findViewByName(view, "dialog_content");
        TextView cancel = (TextView) ResourceLoader.getInstance(activity).findViewByName(view, "cancel");
        TextView confirm = (TextView) ResourceLoader.getInstance(activity).findViewByName(view, "confirm");

        // Unlike the other dialogs, focus and outside-touch settings are not changed here, so
        // PopupWindow's defaults apply.
        final PopupWindow window = new PopupWindow(view);
        window.setBackgroundDrawable(ResourceLoader.getInstance(activity).loadDrawable("auth_dialog_round_drawable.xml"));
        window.setWidth(DensityUtils.spToPx(activity, 320.0F));
        window.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setClickable(true);
        if (activity != null && !activity.isFinishing()) {
            window.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        StringBuilder tip = new StringBuilder();
        tip.append("在您使用我们服务前，请您务必审慎阅读、充分理解")
                .append("《隐私协议》").append("和").append("《用户协议》")
                .append("的条款，了解我们对您个人信息的处理规则。同时，您应该特别注意前述协议中免除或者限制我们责任的条款、对您权利限制的条款、约定争议解决方式和司法管辖条款。如您已详细阅读并同意前述协议，请点击“同意”开始使用我们的服务。");
        String tipText = tip.toString();
        SpannableStringBuilder spannable = new SpannableStringBuilder(tipText);
        // Both labels are 6 characters (4 + 《》), which matches i1 + 6 and i2 + 6. The spans open
        // the URLs the caller passed in, using ACTION_VIEW.
        int i1 = tipText.indexOf("《隐私协议》");
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(privacyUrl);
                intent.setData(uri);
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#31BC63"));
                ds.setUnderlineText(false);
            }
        }, i1, i1 + 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        int i2 = tipText.indexOf("《用户协议》");
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(userAgreementUrl);
                intent.setData(uri);
                activity.startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#31BC63"));
                ds.setUnderlineText(false);
            }
        }, i2, i2 + 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        dialog_content.setText(spannable);
        dialog_content.setGravity(Gravity.LEFT);
        dialog_content.setMovementMethod(LinkMovementMethod.getInstance());
        dialog_content.setHighlightColor(Color.parseColor("#00000000"));
        // Declining the agreement closes the window and ends the process.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                System.exit(0);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On accept, the privacy file is marked, then the age is worked out from the
                // stored birthday. An empty or unreadable auth file gives age 0, which
                // checkAuthAge treats as unverified.
                window.dismiss();
                try {
                    FileUtils.writeInternalFile(activity, PRIVACY_FILE_PATH, "true");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String ouner = "";
                try {
                    ouner = FileUtils.readInternalFileText(activity, AUTH_FILE_PATH);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                int age=0;
                if(!TextUtils.isEmpty(ouner)) {
                    // The stored value is in seconds; for example, "1000000000" is passed as
                    // 1000000000000 ms.
                    age = AgeCalculator.getAge(Long.parseLong(ouner) * 1000L);
                }
                final int age_ = age;
                // Adults skip checkAuthAge entirely. The activity check avoids showing dialogs
                // over a finishing activity, and any exception from checkAuthAge is swallowed.
                if(age_<18) {
                    if (null != activity && !activity.isFinishing()) {
                        try {
                            checkAuthAge(activity, age_);
                        } catch (Exception e) {

                        }
                    }
                }

            }
        });
    }
    /**
     * 展示快速认证弹窗
     */
    private static void showRapidAuthDialog(Activity activity) {
        // Quick-auth prompt. It is shown only when checkAuthAge found the external auth activity.
        View view = ResourceLoader.getInstance(activity).inflateLayout("auth_layout_dialog_rapid_certification.xml");
        TextView title = (TextView) ResourceLoader.getInstance(activity).findViewByName(view, "title");
        TextView dialog_content = (TextView) ResourceLoader.getInstance(activity).findViewByName(view, "dialog_content");
        TextView cancel = (TextView) ResourceLoader.getInstance(activity).findViewByName(view, "cancel");
        TextView confirm = (TextView) ResourceLoader.getInstance(activity).findViewByName(view, "confirm");
        title.setBackground(ResourceLoader.getInstance(activity).loadDrawable("auth_dialog_title_bg.xml"));
        final PopupWindow window = new PopupWindow(view);
        window.setBackgroundDrawable(ResourceLoader.getInstance(activity).loadDrawable("auth_dialog_round_drawable.xml"));
        window.setWidth(DensityUtils.spToPx(activity, 320.0F));
        window.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setClickable(true);
        if (activity != null && !activity.isFinishing()) {
            window.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        String tipText = "该游戏已接入示例网游戏盒子快速实名认证服务。如果你已经在示例网游戏盒子通过了《国家网络游戏防沉迷实名认证系统》的真实认证，此服务可以帮助你：" +
                " \n" +
                "  1.快速通过游戏内的实名认证流程；" +
                " \n" +
                "  2.保护个人敏感信息安全，不泄露给第三方。" +
                "\n";
        dialog_content.setText(tipText);
        dialog_content.setGravity(Gravity.LEFT);
        dialog_content.setMovementMethod(LinkMovementMethod.getInstance());
        dialog_content.setHighlightColor(Color.parseColor("#00000000"));
        // Declining quick auth closes this window, waits 500 ms and opens the manual form. This
        // window has no dismiss listener, so closing it does not end the process.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                startAuthDialog(activity);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick auth runs first and this window closes afterwards. importMarketAuth opens
                // the manual form itself when the provider gives no rows or reports an unverified
                // user.
                launchMarketAuth(activity);
                window.dismiss();
            }
        });
    }
}
