// Stand-in for the closed Fyber / DT Exchange SDK: the controller of an MRAID web view.
package com.fyber.inneractive.sdk.ui;

public class IAmraidWebViewController {
}
