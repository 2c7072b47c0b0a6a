package mobi.drasatix.push;

/**
 * A banner delivered by a push message. AdsPushService.createBanner and storeBanner move it in and
 * out of intent extras.
 */
public class PushBanner {
    public String id;
    public String title;
    public String text;
    public String url;
    public String image;
}
