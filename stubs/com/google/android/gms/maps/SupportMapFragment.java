// Stand-in for the Google Maps SDK's SupportMapFragment: a fragment whose view is a MapView (the
// map stand-in), created and destroyed with the fragment's view.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Has no getMapAsync, unlike the SDK's SupportMapFragment.
 */
public class SupportMapFragment extends Fragment {

    private MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext(), null);
        mapView.onCreate(savedInstanceState);
        return mapView;
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        mapView = null;
        super.onDestroyView();
    }

    /** The map of the fragment's view, or null while it has none. */
    public GoogleMap getMap() {
        return mapView == null ? null : mapView.getMap();
    }
}
