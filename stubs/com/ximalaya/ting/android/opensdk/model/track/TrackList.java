// Stand-in for the Ximalaya open SDK: a page of an album's tracks.
package com.ximalaya.ting.android.opensdk.model.track;

public class TrackList extends CommonTrackList<Track> {
}
