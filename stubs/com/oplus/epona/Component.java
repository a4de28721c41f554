// Stand-in for the Epona IPC SDK's com.oplus.epona.Component: a component hosted in this process that answers requests.
package com.oplus.epona;

public interface Component {
    Response call(Request request);

    void asyncCall(Request request, Call.Callback callback);
}
