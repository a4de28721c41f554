// Stand-in for the Epona IPC SDK's com.oplus.epona.Request: a call to an action of a named component, with its arguments.
package com.oplus.epona;

import android.os.Bundle;

public final class Request {
    private final String componentName;
    private final String actionName;
    private final Bundle bundle;
    private final String callerPackageName;
    private final Object extra;

    public Request(String componentName, String actionName, Bundle bundle, String callerPackageName, Object extra) {
        this.componentName = componentName;
        this.actionName = actionName;
        this.bundle = bundle == null ? new Bundle() : bundle;
        this.callerPackageName = callerPackageName;
        this.extra = extra;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getActionName() {
        return actionName;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getCallerPackageName() {
        return callerPackageName;
    }

    @Override
    public String toString() {
        return "Request{" + componentName + "#" + actionName + ", " + bundle + "}";
    }

    /** Builds a request: c sets the component, b the action, d, e and f put arguments, a builds. */
    public static final class b {
        private final Bundle bundle = new Bundle();
        private String componentName;
        private String actionName;

        public b c(String componentName) {
            this.componentName = componentName;
            return this;
        }

        public b b(String actionName) {
            this.actionName = actionName;
            return this;
        }

        /** Puts a string argument under the key. */
        public b f(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        /** Puts an int argument under the key. */
        public b e(int value, String key) {
            bundle.putInt(key, value);
            return this;
        }

        /** Puts the boolean default under "def". */
        public b d(Boolean value) {
            bundle.putBoolean("def", value != null && value);
            return this;
        }

        public Request a() {
            String caller = Epona.getInstance().context == null ? null : Epona.getInstance().context.getPackageName();
            return new Request(componentName, actionName, bundle, caller, null);
        }
    }
}
