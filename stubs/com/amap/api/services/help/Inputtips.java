/*
 * Part of the AMap stand-in (AMap's servers can't be had here): suggests the places of the local
 * list in the city whose name or address contains the typed text, on the main looper with code 1000.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LocalPlaces;

import java.util.ArrayList;
import java.util.List;

/**
 * The query's city always limits the tips here; AMap limits them to it only after
 * setCityLimit(true).
 */
public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int code);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final InputtipsQuery mQuery;
    private InputtipsListener mListener;

    public Inputtips(Context context, InputtipsQuery query) {
        mQuery = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        mListener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        for (LocalPlaces.Place place : LocalPlaces.all()) {
            if (place.inCity(mQuery.city) && (place.name.contains(mQuery.keyword) || place.address.contains(mQuery.keyword))) {
                tips.add(new Tip(place.name, place.address, place.point()));
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetInputtips(tips, 1000);
                }
            }
        });
    }
}
