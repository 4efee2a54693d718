package app.media.audio;

/** Which channels an equalizer band acts on; BandFilterBank switches on the ordinal. */
public enum BandChannels {
    ALL,
    CENTER,
    LFE
}
