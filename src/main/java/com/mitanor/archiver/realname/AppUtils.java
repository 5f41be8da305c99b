package com.mitanor.archiver.realname;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

/**
 * @Description: app 工具类
 */
public class AppUtils {
    /**
     * 跳转软件市场
     */
    public static void launchMarket(Context context, String url) {
        if (isPackageInstalled(context, "com.mitanor.market")) {
            Intent intent = new Intent();
            intent.setClassName("com.mitanor.market", "com.mitanor.market.ui.activity.SplashActivity");
            context.startActivity(intent);
        } else {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    /**
     * 检查是否安装应用程序
     *
     * @param packageName 应用程序包名
     * @return true 已安装 false 未安装
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 将http://转为https://
     */
    public static String toHttpsUrl(String httpUrl) {
        if (httpUrl.startsWith("https")) {
            return httpUrl;
        }
        StringBuffer urlbuffer = new StringBuffer(httpUrl);
        System.out.println(urlbuffer.toString());
        // 将http替换成https
        urlbuffer.replace(0, 4, "https");
        return urlbuffer.toString();
    }

    private static String md5OfBytes(byte[] source) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(source);
            byte[] byteArray = messageDigest.digest();
            for (int i = 0; i < byteArray.length; i++) {
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    stringBuffer.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    stringBuffer.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    /**
     * 获取应用程序名称
     */
    public static synchronized String getAppLabel(Context context) {
        String appLabel = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appLabel = labelRes != 0 ? context.getResources().getString(labelRes)
                    : packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appLabel;
    }

    /**
     * 获取应用程序图标
     */
    public static synchronized Drawable getAppIcon(Context context) {
        PackageManager pm = null;
        ApplicationInfo appInfo = null;
        try {
            pm = context.getApplicationContext().getPackageManager();
            appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pm.getApplicationIcon(appInfo);
    }


    /**
     * 获取Meta-data数据
     */
    public static String getMetaData(Context context, String metaKey) {
        String metaData = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                metaData = info.metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    /**
     * MD5加密
     */
    public static String md5String(String content) {
        try {
            char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
            byte[] strTemp = content.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(strTemp);
            byte[] md = messageDigest.digest();
            int j = md.length;
            char[] str = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 格式化大小
     */
    public static String formatSize(long size) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        if (size / (1024 * 1024 * 1024) >= 1) {
            float num = size / (1024.0f * 1024 * 1024);
            return decimalFormat.format(num) + "G ";
        } else if (size / (1024 * 1024) >= 1) {
            float num = size / (1024.0f * 1024);
            return decimalFormat.format(num) + "M ";
        } else if (size / 1024 >= 1) {
            float num = size / 1024.0f;
            return decimalFormat.format(num) + "K ";
        } else {
            return size + "B ";
        }
    }

    /**
     * 判断SD卡余量
     */
    @SuppressLint("NewApi")
    public static String getAvailableStorage() {
        File path = Environment.getExternalStorageDirectory(); //取得sdcard文件路径
        StatFs stat = new StatFs(path.getAbsolutePath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        long availableStorageSpace = blockSize * availableBlocks;
        return formatSize(availableStorageSpace);
    }

    /**
     * 获取包名对应签名MD5
     */
    public static String getSignatureMd5(Context context, String pkgName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            byte[] signaturebyte = packageInfo.signatures[0].toByteArray();
            String signatureMd5 = md5OfBytes(signaturebyte);
            return signatureMd5;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取应用程序版本号
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        int versionCode = 0;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取应用程序版本名
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static void showUpdateDialog(final Context context, final String  url) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = ResourceLoader.getInstance(context).inflateLayout("bf_dialog.xml");
        dialog.setView(view, 0, 0, 0, 0);
        TextView tv = ((TextView) ResourceLoader.getInstance(context).findViewByName(view, "btn"));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                launchMarket(context, url);

            }
        });
        dialog.setCancelable(false);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DensityUtils.spToPx(context, 300);
        params.height = DensityUtils.spToPx(context, 180);
        dialog.getWindow().setAttributes(params);
    }
}
