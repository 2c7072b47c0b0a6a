package mobi.drasatix.api;

public class BannerRequest extends BaseRequest {
}
