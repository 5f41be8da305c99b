// Stand-in for the support library's permission checker as repackaged inside Presage (closed SDK).
package android.do_.do_.do_;

import android.content.Context;
import android.os.Process;

public class KyoKusanagi {
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
