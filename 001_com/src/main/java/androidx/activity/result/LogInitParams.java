package androidx.activity.result;

/**
 * The cloud log manager's init params; context is the held object (a context or an activity).
 */
public class LogInitParams {
    public Object context;
}
