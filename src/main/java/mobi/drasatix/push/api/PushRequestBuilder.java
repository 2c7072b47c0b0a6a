package mobi.drasatix.push.api;

import android.content.Context;

import mobi.drasatix.api.BannerRequestBuilder;
import mobi.drasatix.api.BaseRequest;

public class PushRequestBuilder {

    public static GcmRegistrationRequest buildGcmRegistrationRequest(final String siteId, final String registrationId, final String senderId, final Context context) {
        GcmRegistrationRequest request = new GcmRegistrationRequest();
        BannerRequestBuilder.prepareBaseRequest(request, siteId, context);
        request.gcm.packageName = context.getPackageName();
        request.gcm.registrationId = registrationId;
        request.gcm.senderId = senderId;
        return request;
    }

    public static BaseRequest buildSenderIdRequest(final String siteId, final Context context) {
        BaseRequest request = new BaseRequest();
        BannerRequestBuilder.prepareBaseRequest(request, siteId, context);
        return request;
    }

}
