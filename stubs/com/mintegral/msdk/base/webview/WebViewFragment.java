// Stand-in for the Mintegral SDK's web view fragment (closed SDK).
package com.mintegral.msdk.base.webview;

import android.app.Fragment;

public class WebViewFragment extends Fragment {
}
