package com.zalnetra.mvvideomaker.videomaker.AllData;

/** One video the app made, as the media store lists it. */
public class VideoData {
    public long video_duration;
    public String video_fullPath;
    public String video_name;
    public long date;
}
