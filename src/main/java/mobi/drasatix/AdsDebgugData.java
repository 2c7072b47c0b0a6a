package mobi.drasatix;

public class AdsDebgugData {
}
