/*
 * Static helpers that write a string to a named file in a directory created on demand, and read a
 * file back as text.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {

    public static boolean writeFile(String outputPath, String data, String name) {
        File file = getOrCreateDir(outputPath);
        // Returns false when the directory can't be made or the name is empty.
        if (file == null || TextUtils.isEmpty(name)) {
            return false;
        }

        File f = new File(file, name);

        // FileWriter truncates an existing file, so each write replaces the earlier contents.
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(f))) {
            bw.write(data);
            bw.flush();
            return true;
        } catch (IOException io) {
            return false;
        }
    }

    public static String readFile(String path, String fileName) throws Exception {
        File file = new File(path, fileName);

        // A missing file gives null, the same as a read error, so callers can't tell the two
        // apart.
        if (!file.exists()) {
            return null;
        }

        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
            String line;
            StringBuilder stringBuilder = new StringBuilder();

            while ((line = bufferedReader.readLine()) != null) {
                // Each line gains a "\n", so a file holding "a\nb" reads back as "a\nb\n".
                stringBuilder.append(line).append("\n");
            }
            return stringBuilder.toString();
        } catch (IOException io) {
            return null;
        }
    }

    public static File getOrCreateDir(String outputPath) {
        File file = new File(outputPath);

        if (file.exists()) {
            return file;
        }

        return !file.mkdirs() ? null : file;
    }
}
