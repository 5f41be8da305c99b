/*
 * Static helpers for the mediation package. They cover running work on the main looper or through
 * TaskExecutor, pulling URLs out of text with one shared regex, Base64 and gzip decoding, MD5 hex
 * digests, random sampling against configured rates, checks against a fixed set of value-like
 * classes, and Android activity and process queries. The class holds no instance state; its only
 * shared data are the two static finals built at class load. The decoding helpers catch their
 * errors and return null instead of throwing.
 */
package p.haeg.mediation;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.mibefen.sdk.engine.adformat.AdFormat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class ClassAvailability {

    /**
     * Built once at class load; holds the primitive, boxed and array forms of the primitive types,
     * plus String, BigInteger, BigDecimal, the atomic wrappers, Class and Void.
     */
    public static final Set<Class<?>> SAFE_CLASSES = createSafeClassSet();
    /**
     * Case-insensitive; a match is one of the listed schemes, a colon, one or more "//" or "\\"
     * groups, then a run of word characters and the listed punctuation.
     */
    public static final java.util.regex.Pattern URL_PATTERN = java.util.regex.Pattern.compile("((https?|ftp|gopher|telnet|file|Unsure|http):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)", java.util.regex.Pattern.CASE_INSENSITIVE);


    public static void runSafely(Runnable run) {
        // On the main thread the task runs inline and any Exception is logged and dropped. On any
        // other thread it is handed to TaskExecutor, outside this try/catch.
        if (isMainThread()) {
            try {
                run.run();
            } catch (Exception e) {
                MibeFenLogger.ignoreError(e);
            }
        } else {
            TaskExecutor.getInstance().post(run);
        }
    }

    public static void postToMainThread(Runnable run) {
        // Posts even when already on the main thread, so the task runs after the current message
        // finishes.
        new Handler(Looper.getMainLooper()).post(run);
    }

    public static Set<String> extractUrls(String input) {
        Set<String> result = new HashSet<>();
        java.util.regex.Matcher matcher = URL_PATTERN.matcher(input);
        while (matcher.find()) {
            result.add(matcher.group(0));
        }
        return result;
    }

    public static boolean isClassPresent(final String classPath) {
        try {
            // Only ClassNotFoundException maps to false; any other error thrown while loading or
            // initializing the class propagates to the caller.
            Class.forName(classPath);
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    public static boolean isDistinctSafeClass(Class<?> owner, Class<?> clazz) {
        // For example, owner Integer.class with clazz String.class gives true, while owner equal
        // to clazz gives false regardless of membership.
        return owner != clazz && isSafeClass(owner);
    }


    public static String stackTraceOf(final Throwable throwable) {
        final StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public static String decodeBase64Gzip(final String data) {
        String result = null;
        try {
            final byte[] zipped = Base64.decode(data, Base64.DEFAULT);
            // If gunzip returns null, building the String throws, and the catch below turns that
            // into a null result.
            final byte[] unzipped = gunzip(zipped);
            result = new String(unzipped, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            MibeFenLogger.ignoreError(ex);
        }
        return result;
    }

    /**
     * Inflates in 1024-byte chunks until read returns zero or less. The parameter is reused to
     * hold the result, which becomes null on IOException.
     */
    public static byte[] gunzip(byte[] bytes) {
        try (GZIPInputStream gzis = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            try (ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
                byte[] b = new byte[1024];
                int sz;
                while ((sz = gzis.read(b)) > 0) {
                    buffer.write(b, 0, sz);
                }
                bytes = buffer.toByteArray();
            }
        } catch (IOException ix) {
            ix.printStackTrace();
            bytes = null;
        }
        return bytes;
    }

    public static String decodeBase64(final String data) {
        String result = null;
        try {
            final byte[] encoded = Base64.decode(data, Base64.DEFAULT);
            result = new String(encoded, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            MibeFenLogger.ignoreError(ex);
        }
        return result;
    }

    public static boolean isMainThread() {
        // Looper.isCurrentThread exists from API 23 (M); older devices compare the thread objects
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Looper.getMainLooper().isCurrentThread();
        } else {
            return Thread.currentThread() == Looper.getMainLooper().getThread();
        }
    }

    public static void runDelayed(final Runnable runnable, final long delayed) {
        TaskExecutor.getInstance().postDelayed(runnable, delayed);
    }

    public static String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] b = md.digest();
            StringBuilder digest = new StringBuilder();
            for (byte tmp : b) {
                // Masking with 0xff turns the signed byte into 0–255, and the padding keeps two
                // digits per byte: -1 gives "ff" and 10 gives "a", padded to "0a". A full digest
                // is 32 characters.
                StringBuilder bx = new StringBuilder(Integer.toHexString(tmp & 0xff));
                while (bx.length() < 2)
                    bx.insert(0, "0");
                digest.append(bx);
            }
            return digest.toString();
        } catch (NoSuchAlgorithmException e) {
            // Returns an empty string instead of throwing when MD5 is unavailable.
            return "";
        }
    }

    public static boolean passesRollRate(Double rate) {
        Random random = new Random();
        // nextFloat is uniform in [0,1), so a rate of 0.25 passes about a quarter of the time, a
        // rate of 1 or more always passes, and a negative rate never does.
        return random.nextFloat() <= rate ;
    }

    public static boolean passesFormatRate(AdFormat adFormat) {
        double rate;
        // Banner and native ads each read their own config key, and the four fullscreen formats
        // share fullscreenRate. Any other format gets 0.0, which then passes only when nextFloat
        // returns exactly 0.
        switch (adFormat) {
            case BANNER:
                rate = SdkConfigHolder.INSTANCE.getBlockListConfigHolder().getDouble("bannerRate");
                break;
            case SPLASH_SCREEN:
            case REWARDED:
            case REWARDED_INTERSTITIAL:
            case INTERSTITIAL:
                rate = SdkConfigHolder.INSTANCE.getBlockListConfigHolder().getDouble("fullscreenRate");
                break;
            case NATIVE:
                rate = SdkConfigHolder.INSTANCE.getBlockListConfigHolder().getDouble("nativeRate");
                break;
            default:
                rate = 0.0;
        }
        Random random = new Random();
        return random.nextFloat() <= rate;
    }


    public static boolean isSafeClass(Class<?> clazz) {
        // Membership is by exact class, so subclasses of listed types are not treated as safe.
        return SAFE_CLASSES.contains(clazz);
    }

    /** Whether the reference still holds its object. */
    public static boolean isReferenceAlive(java.lang.ref.Reference<?> reference) {
        return reference != null && reference.get() != null;
    }

    public static boolean isSafeValue(Object value) {
        // value must be non-null. Any enum constant also counts as safe even though enums are not
        // in the set.
        return SAFE_CLASSES.contains(value.getClass()) || value.getClass().isEnum();
    }


    public static boolean isSdkField(Field field) {
        // Looks at the package of the field's declared type, not of the class that declares it;
        // primitive and array types have no package and give false.
        Package fieldPackage = field.getType().getPackage();
        return fieldPackage != null && fieldPackage.getName() != null && (fieldPackage.getName().startsWith("com.mibefen") || fieldPackage.getName().startsWith("p.haeg.mediation"));
    }


    public static Set<Class<?>> createSafeClassSet() {
        Set<Class<?>> classSet = new HashSet<>();
        classSet.add(boolean[].class);
        classSet.add(Boolean[].class);
        classSet.add(Boolean.class);
        classSet.add(boolean.class);
        classSet.add(Character.class);
        classSet.add(char.class);
        classSet.add(Character[].class);
        classSet.add(Byte.class);
        classSet.add(Byte[].class);
        classSet.add(byte.class);
        classSet.add(byte[].class);
        classSet.add(Short.class);
        classSet.add(Short[].class);
        classSet.add(short.class);
        classSet.add(short[].class);
        classSet.add(Integer[].class);
        classSet.add(Integer.class);
        classSet.add(int[].class);
        classSet.add(int.class);
        classSet.add(Long[].class);
        classSet.add(Long[][].class);
        classSet.add(Long.class);
        classSet.add(long[].class);
        classSet.add(long.class);
        classSet.add(Float[].class);
        classSet.add(Float.class);
        classSet.add(float[].class);
        classSet.add(float.class);
        classSet.add(Double[].class);
        classSet.add(Double.class);
        classSet.add(double[].class);
        classSet.add(double.class);
        classSet.add(Void.class);
        classSet.add(void.class);
        classSet.add(Class.class);
        classSet.add(Class[].class);

        classSet.add(String.class);
        classSet.add(BigInteger.class);
        classSet.add(BigDecimal.class);
        classSet.add(AtomicBoolean.class);
        classSet.add(AtomicInteger.class);
        classSet.add(AtomicLong.class);
        return classSet;
    }

    public static String safeSubstring(String text, int start, int end) {
        // Returns the input unchanged when it is null, empty, or start is negative, and clamps end
        // to the length: ("abcdef", 2, 100) gives "cdef".
        if (TextUtils.isEmpty(text)) return text;
        if (start < 0) return text;
        end = Math.min(end, text.length());
        return text.substring(start, end);
    }

    public static Set<String> extractUrlsFromJson(JSONObject json) {
        Set<String> result = new HashSet<>();
        if (json == null) {
            return result;
        }

        // Each string collected from the JSON tree is scanned with the same pattern, and the
        // results go into one deduplicated set; a null object yields an empty set.
        Set<String> allStrings = JsonUtils.extractStrings(json);

        for (String urlString : allStrings) {
            java.util.regex.Matcher matcher = URL_PATTERN.matcher(urlString);
            while (matcher.find()) {
                result.add(matcher.group(0));
            }
        }

        return result;
    }

    public static <T> boolean arrayContains(T[] array, T value) {
        // A null or empty array counts as containing every value; otherwise membership uses equals
        // through Arrays.asList.
        if (array == null || array.length < 1) {
            return true;
        }
        List<T> arr = Arrays.asList(array);
        return arr.contains(value);
    }

    public static boolean finishActivity(WeakReference<Activity> activityRef) {

        // Returns true as soon as a live activity exists, even though closing may happen later
        // through runSafely.
        if (activityRef == null || activityRef.get() == null || activityRef.get().isDestroyed()) {
            return false;
        } else {
            runSafely(() -> {
                // Checked again inside the task because the activity may have been collected or
                // destroyed before it runs. Back-press comes first, then finish, and the reference
                // is cleared afterwards.
                if (activityRef.get() != null && !activityRef.get().isDestroyed()) {
                    activityRef.get().onBackPressed();
                    if (activityRef.get() != null) {
                        activityRef.get().finish();
                        activityRef.clear();
                    }
                }
            });
        }

        return true;

    }

    public static boolean isProcessForeground(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return false;
            }

            List<ActivityManager.RunningAppProcessInfo> appProcessInfo = activityManager.getRunningAppProcesses();
            if (appProcessInfo != null && !appProcessInfo.isEmpty()) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfo) {
                    // Matches only an entry whose importance equals 100, whose process name equals
                    // packageName, and whose pid is this process's own pid.
                    if (appProcess.importance == 100 && !TextUtils.isEmpty(appProcess.processName) && appProcess.processName.equals(packageName) && appProcess.pid == android.os.Process.myPid()) {
                        return true;
                    }
                }

            }
        }

        return false;
    }
}
