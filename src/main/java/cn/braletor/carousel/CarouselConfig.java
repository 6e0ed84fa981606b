package cn.braletor.carousel;

/**
 * Values the carousel client shares between its requests. CarouselSdk fills the MAC address,
 * IpAddressFetcher the public address and ChannelGroupCallback the channel group id.
 */
public class CarouselConfig {
    public static String macAddress = "";
    public static String ipAddress = "";
    public static String channelGroupId = "";
}
