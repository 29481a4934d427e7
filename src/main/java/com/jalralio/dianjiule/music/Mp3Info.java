/*
 * A Parcelable track that holds only a URL, so lists of tracks can travel inside Intent extras, as
 * MusicService reads them.
 */
package com.jalralio.dianjiule.music;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一首音乐
 */
public class Mp3Info implements Parcelable {

    private String url;

    public Mp3Info() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only field written, and createFromParcel must read fields back in this same
        // order.
        dest.writeString(url);
    }

    /**
     * Android requires this exact static field name to rebuild instances from a Parcel.
     */
    public static final Creator<Mp3Info> CREATOR = new Creator<Mp3Info>() {
        @Override
        public Mp3Info createFromParcel(Parcel source) {
            Mp3Info mp3Info = new Mp3Info();
            mp3Info.url = source.readString();
            return mp3Info;
        }

        @Override
        public Mp3Info[] newArray(int size) {
            return new Mp3Info[size];
        }
    };
}
