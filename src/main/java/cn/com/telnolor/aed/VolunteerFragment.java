/*
 * Inflates the volunteer layout and passes each lifecycle step of the fragment on to its map view,
 * so the map is created, saved, resumed, paused and destroyed together with the fragment. The view
 * is kept in a public field so that code outside the fragment can reach it.
 */
package cn.com.telnolor.aed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.MapView;

/**
 * Volunteer tab: shows its map. MainActivity sets the map view's visibility on tab changes.
 */
public class VolunteerFragment extends Fragment {
    public MapView mapViewV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_volunteer, container, false);
        // The map view gets onCreate here, before any other lifecycle call reaches it. Every later
        // callback uses this field, so those callbacks rely on onCreateView having run first.
        mapViewV = (MapView) v.findViewById(R.id.mapVolunteer);
        mapViewV.onCreate(savedInstanceState);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapViewV.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapViewV.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapViewV.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapViewV.onDestroy();
    }
}
