/*
 * Supplies custom info-window contents for markers. One view, inflated at construction, is
 * refilled with a marker's title and snippet on each request. Returning null from getInfoWindow
 * keeps the map's default window frame around these contents.
 */
package net.dortato.zainmalonga.hrm.view_custom;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import net.dortato.zainmalonga.hrm.R;

public class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private final View myContentsView;

    public MapInfoWindowAdapter(AppCompatActivity activity) {
        // One view serves every marker, so its texts always show whichever marker was asked for
        // last.
        myContentsView = activity.getLayoutInflater().inflate(R.layout.map_info_window, null);
    }

    @Override
    public View getInfoContents(Marker marker) {

        TextView tvTitle = myContentsView.findViewById(R.id.title);
        tvTitle.setText(marker.getTitle());
        TextView tvSnippet = myContentsView.findViewById(R.id.snippet);
        tvSnippet.setText(marker.getSnippet());

        return myContentsView;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }
}
