// Stand-in for the vendor framework class android.view.OplusBaseLayoutParams: the vendor fields viewed on a window's layout params.
package android.view;

public class OplusBaseLayoutParams {
    public int ignoreHomeMenuKey;
}
