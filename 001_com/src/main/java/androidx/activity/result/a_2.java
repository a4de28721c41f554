package androidx.activity.result;

/**
 * Holder of an object handed from one callback to another; b is the held object (a context or an
 * activity).
 */
public class a_2 {
    public Object b;
}
