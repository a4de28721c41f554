// Stand-in for the cloud service SDK's mark of an app service that the stream sync service calls
// (outside SDK, not in the tree). Nothing is called through the type itself.
package com.heytap.cloud.sdk.stream;

public interface IStreamSyncCloudCall {
}
