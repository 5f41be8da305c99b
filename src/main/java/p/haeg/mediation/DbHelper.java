/*
 * Persists key-value settings in a private SharedPreferences file and text files under the app's
 * GEFiles directory. getInstance(Context) lazily builds one instance through StorageFactory with
 * the application context and also fetches the StorageManager; the no-argument getInstance returns
 * null until then. The preferences, editor and files path are static, so each constructor call
 * overwrites them for every instance. Objects are stored as Gson JSON strings, and SafeStack
 * values are read back with a type built at runtime.
 */
package p.haeg.mediation;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

public class DbHelper {

    /**
     * Reassigns the static fields; the one editor created here is reused by every later write.
     */
    public DbHelper(Context context){
        preferences = context.getSharedPreferences("com_geoedge_storage", Context.MODE_PRIVATE);
        editor = preferences.edit();
        filesDir = context.getFilesDir() + "/GEFiles";
    }

    public static DbHelper getInstance(Context context){
        // Only the first call with a context creates the instance and the StorageManager; later
        // calls ignore their context.
        if ( instance == null) {
            instance = new StorageFactory(context).create2();
            storageManager = StorageManager.getInstance(context);
        }
        return instance;
    }

    /**
     * Returns null before getInstance(Context) has run.
     */
    public static DbHelper getInstance() {
        return instance;
    }

    public static DbHelper instance;
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;

    public static String filesDir;
    public static StorageManager storageManager;

    public static class StorageFactory {
        public final WeakReference<Context> contextRef;

        public StorageFactory(Context context) {
            if ( context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            } else {
                // Keeps the application context rather than the caller's context, and holds it
                // weakly.
                contextRef = new WeakReference(context.getApplicationContext());
            }
        }

        public DbHelper create2() {
            return new DbHelper(this.contextRef.get());
        }
    }

    public static StorageManager getStorageManager(){
        return storageManager;
    }

    public void putString(String key, String value) {
        editor.putString(key, value).apply();
    }

    /**
     * commit writes before returning, unlike the asynchronous apply used by putString.
     */
    public void putStringSync(String key, String value) {
        editor.putString(key, value).commit();
    }

    public void putBoolean(String key,  boolean value) {
        editor.putBoolean(key, value).apply();
    }

    public void putLong(String key,  long value) {
        editor.putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void remove(String key) {
        editor.remove(key).apply();
    }

    public <T> void putObject(String key, T object, Type mType) {
        try {
            // A null object stores a null string, which SharedPreferences treats as removing the
            // key.
            if (object == null) {
                editor.putString(key, null).apply();
            } else {
                // Only JsonIOException is caught here; other serialization failures propagate to
                // the caller.
                Gson gson = new GsonBuilder().create();
                String json = gson.toJson(object, mType);
                putString(key, json);
            }
        } catch (JsonIOException exception) {
            MibeFenLogger.logException(exception);
        }
    }

    public <I> void putCachedValue(String key, SafeStack<I> data)
    {
        try{
            Type mType = new TypeToken<SafeStack<I>>() {}.getType();
            putObject(key, data, mType);
        }catch (RuntimeException exception){
            // A runtime failure while serializing is logged and nothing is written.
            MibeFenLogger.logException(exception);
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }


    public void removeAll(String... keys) {
        // Empty varargs return at once; otherwise every removal is applied in one batch.
        if(keys.length<1) return;
        for (String key :
                keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * An absent key yields an empty SafeStack; a parse that fails on both attempts leaves that
     * empty stack, which is returned after logging.
     */
    public <T> SafeStack<T> getCachedValue(String key, Class<T> cls) {
        SafeStack<T> cached = new SafeStack<>();
        try {
            try {
                Gson gson = new GsonBuilder().create();
                String result = preferences.getString(key, null);
                if (result == null) {
                    return cached;
                }

                // Builds the parameterized type at runtime so Gson knows the element class, e.g.
                // SafeStack<String> for String.class.
                Type mType = TypeToken.getParameterized(SafeStack.class, cls).getType();
                cached = gson.fromJson(result, mType);
            } catch (JsonSyntaxException | JsonIOException exception) {
                // One more parse attempt; a second failure is handled below
                Gson gson = new GsonBuilder().create();
                String result = preferences.getString(key, null);
                if (result == null) {
                    return cached;
                }
                Type mType = TypeToken.getParameterized(SafeStack.class, cls).getType();

                cached = gson.fromJson(result, mType);
            }
        } catch (RuntimeException exception) {
            // Catches the second attempt's failure and any other runtime error, logging it to
            // MibeFenLogger and, with its stack trace, to the debug log.
            MibeFenLogger.logException(exception);
            DebugLogger.log(ErrorType.DEBUG, ClassAvailability.stackTraceOf(exception));
        }
        return cached;
    }


    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void saveFileAndMark(String data, String filename, String isPending, String pendingTime) {
        // The pending flag and timestamp, under key names chosen by the caller, are stored only
        // when the file write succeeds.
        if (FileUtils.writeFile(filesDir, data, filename)) {
            putBoolean(isPending, true);
            putLong(pendingTime, System.currentTimeMillis());
        }
    }

    /**
     * Any read failure returns an empty string; the FILE_CORRUPTED debug entry is written only
     * when the caller's flag key is already true.
     */
    public String readFile(String filename, String isCorrupted) {
        try {
            return FileUtils.readFile(filesDir, filename);
        } catch (Exception e) {
            if (getBoolean(isCorrupted, false)) {
                DebugLogger.log(ErrorType.FILE_CORRUPTED, "Couldn't read local file: '" + filesDir + "/" + filename + "'\n" + e.getMessage());
            }
            MibeFenLogger.logException(e);
            return "";
        }
    }

}
