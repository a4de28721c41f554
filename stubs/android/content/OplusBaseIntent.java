// Stand-in for the vendor framework class android.content.OplusBaseIntent: the vendor fields viewed on an Intent.
package android.content;

public class OplusBaseIntent {
    private int callingUid = -1;
    private int oplusFlags;

    public int getCallingUid() {
        return callingUid;
    }

    public void setOplusFlags(int flags) {
        oplusFlags = flags;
    }

    public int getOplusFlags() {
        return oplusFlags;
    }
}
