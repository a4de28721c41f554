// Stand-in for the cloud service SDK's share-service hook (outside SDK, not in the tree).
package com.heytap.cloud.sdk.stream;

public interface IShareClouldCall {
    void initHandler();
}
