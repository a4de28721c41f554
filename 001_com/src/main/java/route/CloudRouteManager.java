package route;

import com.google.gson.Gson;
import com.heytap.cloudkit.libcommon.netrequest.CloudApiManager;
import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudIORouteData;
import com.heytap.cloudkit.libcommon.netrequest.bean.GetRouteAndSliceRuleRequest;
import com.heytap.cloudkit.libcommon.netrequest.controller.CloudIORouteController;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import payload.OosPayload;

/**
 * The user's IO route per data type: fetched again from the server when a request says the route
 * is stale (code 9511); the slice rule that comes with it is saved for the uploads.
 */
public final class CloudRouteManager {
    private static final Map<String, CloudIORouteData> ROUTES = new ConcurrentHashMap<>();

    private CloudRouteManager() {
    }

    public static CloudBaseResponse<CloudIORouteData> refreshUserRouterAndSliceRule(CloudDataType type, String account) {
        CloudCommonService service = (CloudCommonService) CloudApiManager.createCommonService();
        CloudBaseResponse<CloudIORouteData> response = CloudHttpProxy.execute(
                service.getRouteAndSliceRule(account, type.getType(), new GetRouteAndSliceRuleRequest()));
        if (response.code == 200 && response.data != null) {
            ROUTES.put(type.getType() + "|" + account, response.data);
            CloudIORouteController.cachedRouteData = response.data;
            if (response.data.sliceRule != null) {
                CloudSliceRuleController.saveSliceRule(response.data.sliceRule);
            }
        }
        return response;
    }

    /** The payload header carries the route as JSON; no data key is handed out separately. */
    public static OosPayload getOosPayload(CloudDataType type, String account) {
        OosPayload payload = new OosPayload();
        CloudIORouteData route = ROUTES.get(type.getType() + "|" + account);
        payload.payload = route == null || route.userRoute == null ? "" : new Gson().toJson(route.userRoute);
        payload.dek = "";
        return payload;
    }

    public static String getMagic(CloudDataType type) {
        return CloudIORouteController.mgc == null ? "" : CloudIORouteController.mgc;
    }
}
