/*
 * Runnable that sends a switch_chan request through the player's requester with the trimmed
 * channel id, the play parameter and the MAC from CarouselConfig. Both strings must be non-null
 * because they are trimmed.
 */
package cn.braletor.carousel;

final class SwitchChannelTask  implements Runnable
{
    private final String channelId;
    private final String playParam;
    private CMediaPlayer player;

    SwitchChannelTask(CMediaPlayer player, String mChannelId, String playParam)
    {
        this.player = player;
        this.channelId = mChannelId;
        this.playParam = playParam;
    }

    public final void run()
    {
        player.requester.sendHttpRequest(channelId.trim(), playParam.trim(), "", "switch_chan", "", CarouselConfig.macAddress);
    }
}
