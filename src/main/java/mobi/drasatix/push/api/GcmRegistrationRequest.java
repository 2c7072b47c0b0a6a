package mobi.drasatix.push.api;

import mobi.drasatix.api.BaseRequest;

public class GcmRegistrationRequest extends BaseRequest {

    public Gcm gcm = new Gcm();

    public static class Gcm {
        public String packageName;
        public String registrationId;
        public String senderId;
    }

}
