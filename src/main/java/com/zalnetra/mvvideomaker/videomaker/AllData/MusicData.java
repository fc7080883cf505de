/*
 * A plain holder for a song's media-store fields plus a separate songcheck flag; songcheck has the
 * only setter, and track_data has a getter.
 */
package com.zalnetra.mvvideomaker.videomaker.AllData;

/** One song of the media store. */
public class MusicData {
    public long track_Id;
    public String track_Title;
    public String track_data;
    public long track_duration;
    public String track_displayName;
    private boolean songcheck;

    public String getTrack_data() {
        return track_data;
    }

    public boolean isSongcheck() {
        return songcheck;
    }

    public void setSongcheck(boolean songcheck) {
        this.songcheck = songcheck;
    }
}
