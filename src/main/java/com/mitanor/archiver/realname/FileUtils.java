/*
 * Helpers for app storage. They delete a file or folder tree, return the external-files and OBB
 * directory paths (creating them if needed), read asset or internal files as text with line breaks
 * removed, write internal files, and compare file size against free external storage. Internal
 * files are resolved against the parent of getFilesDir, which is the app's data directory, so
 * readInternalFileText and writeInternalFile share one location.
 */
package com.mitanor.archiver.realname;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {

  public static final String AUTH_FILE_NAME = "/mitanor_authentication.t";
  public static String MITANOR_FILE_NAME = "/mitanor.t";
  public static final String PRIVACY_FILE_NAME = "/mitanor_privacy_agreement.t";
  public static final String ARCHIVER_FILE_NAME = "/mitanor_archiver.t";
  public static String BASE_URL="https://android.service-host.example/";

  /**
   * Children are deleted before their directory. The first failure returns false and leaves the
   * remaining entries in place, and a path that does not exist returns false from delete.
   */
  public static boolean deleteRecursive(File fileOrDirectory) {
    if (fileOrDirectory.exists() && fileOrDirectory.isDirectory()) {
      for (String fileName : fileOrDirectory.list()) {
        boolean success = deleteRecursive(new File(fileOrDirectory, fileName));
        if (!success) {
          return false;
        }
      }
    }
    boolean success = fileOrDirectory.delete();
    return success;
  }

  public static boolean deleteRecursiveByListing(File fileOrDirectory) {
    // listFiles returns null for a plain file, so a file passed in goes straight to the final
    // delete.
    File[] files = fileOrDirectory.listFiles();
    if (files != null && files.length > 0) {
      for (File f : files) {
        if (f.isDirectory()) {
          boolean success = deleteRecursiveByListing(f);
          if (!success) {
            return false;
          }
        } else {
          if (!f.delete()) {
            return false;
          }
        }
      }
    }
    return fileOrDirectory.delete();
  }

  public static String getExternalFilesPath(Context context) {
    // The empty type gives the root of the app's external files directory. That call returns null
    // when external storage is unavailable, and this method then returns "".
    File external = context.getExternalFilesDir("");
    if (external == null) {
      return "";
    } else {
      if (!external.exists()) {
        external.mkdirs();
      }
      return external.getAbsolutePath();
    }
  }

  /**
   * Lines are joined without separators. On IOException, whatever was read before the error is
   * returned, which may be empty.
   */
  public static String readAssetText(String fileName, Context context) {
    StringBuilder sb = new StringBuilder();
    try {
      AssetManager am = context.getAssets();
      BufferedReader br = new BufferedReader(new InputStreamReader(am.open(fileName)));
      try {
        String next = "";
        while (null != (next = br.readLine())) {
          sb.append(next);
        }
      } finally {
        br.close();
      }
    } catch (IOException e) {
      e.printStackTrace();

    }
    return sb.toString();
  }

  public static String getObbPath(Context context) {
    File obb = context.getObbDir();
    // The result of mkdirs is not checked; the path is returned either way.
    if (!obb.exists()) {
      obb.mkdirs();
    }
    return obb.getAbsolutePath();
  }

  /**
   * 读取应用程序内部文件
   */
  public static String readInternalFileText(Context context, String file) throws IOException {
    StringBuilder sb = new StringBuilder();
    // The parent of the files directory is the app's data directory, so the name is resolved
    // there. A missing file returns null, while an empty file returns "".
    String parent = context.getFilesDir().getParent();
    File config_file = new File(parent, file);
    if (!config_file.exists()) {
      return null;
    }
    FileInputStream in = new FileInputStream(config_file);
    try {
      InputStreamReader inReader = new InputStreamReader(in, "UTF-8");
      BufferedReader bufReader = new BufferedReader(inReader);
      String line = "";
      // The content is decoded as UTF-8 and line breaks are dropped.
      while ((line = bufReader.readLine()) != null) {
        sb.append(line);
      }
    } finally {
      in.close();
    }
    return sb.toString();
  }

  /**
   * 可用空间小于文件大小的两倍时返回true
   */
  public static boolean hasEnoughStorage(long fileBytes) {
    StatFs fsstat = new StatFs(
        Environment.getExternalStorageDirectory().getAbsolutePath());
    long blockSize = fsstat.getBlockSizeLong();
    long availableBlocks = fsstat.getAvailableBlocksLong();

    // Example: a 1 GB file with 1.5 GB free gives 2 GB > 1.5 GB, so the result is true.
    return fileBytes * 2 > availableBlocks * blockSize;
  }


  /**
   * 写入文件到应用程序
   * @param context
   * @param file
   * @param content
   * @throws IOException
   */
  public static void writeInternalFile(Context context, String file, String content)
      throws IOException {
    String parent = context.getFilesDir().getParent();

    File a_file = new File(parent, file);
    if (!a_file.exists()) {
      a_file.createNewFile();
    }

    // FileOutputStream replaces any existing content. getBytes uses the platform default charset,
    // which is UTF-8 on Android.
    FileOutputStream out = new FileOutputStream(a_file);
    try {
      out.write(content.getBytes());
    } finally {
      out.close();
    }
  }
}
