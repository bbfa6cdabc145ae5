/*
 * Stand-in for the Baidu search SDK's suggestion result (see SuggestionSearch): no suggestions.
 * SuggestionInfo is a plain Parcelable value, so screens can hand one on in an Intent.
 */
package com.baidu.mapapi.search.sug;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResult extends SearchResult {
    private final List<SuggestionInfo> suggestions = new ArrayList<>();

    /**
     * Nothing in these stubs adds to this list, so every suggestion search answers with it empty;
     * the Baidu SDK fills it from its suggestion server.
     */
    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }

    public static class SuggestionInfo implements Parcelable {
        public String key;
        public String city;
        public LatLng pt;

        public SuggestionInfo() {
        }

        protected SuggestionInfo(Parcel in) {
            key = in.readString();
            city = in.readString();
            if (in.readInt() == 1) {
                pt = new LatLng(in.readDouble(), in.readDouble());
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(city);
            dest.writeInt(pt == null ? 0 : 1);
            if (pt != null) {
                dest.writeDouble(pt.latitude);
                dest.writeDouble(pt.longitude);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SuggestionInfo> CREATOR = new Creator<SuggestionInfo>() {
            @Override
            public SuggestionInfo createFromParcel(Parcel in) {
                return new SuggestionInfo(in);
            }

            @Override
            public SuggestionInfo[] newArray(int size) {
                return new SuggestionInfo[size];
            }
        };
    }
}
