// Stand-in for the support library's Fragment (an AAR that can't be had): only the constructor is called.
package android.support.v4.app;

public class Fragment {
}
