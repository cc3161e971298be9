/*
 * Cluster renderer that runs just before an individual item's marker is drawn. It picks the icon
 * from a drawable named by the item, copies the item's title and snippet onto the marker options,
 * then hands the options to the default renderer. Items with no icon name, or a name that matches
 * no drawable, get the generic marker drawable.
 */
package net.dortato.zainmalonga.hrm.view_custom;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import net.dortato.zainmalonga.hrm.R;

public class MarkerRenderer extends DefaultClusterRenderer<MapClusterItem> {

    private Context context;

    public MarkerRenderer(Context context, GoogleMap map, ClusterManager<MapClusterItem> clusterManager) {
        super(context, map, clusterManager);
        this.context = context;
    }

    @Override
    protected void onBeforeClusterItemRendered(final MapClusterItem item, MarkerOptions markerOptions) {

        if (item.getIconName() != null) {
            // The lookup is by resource name in the app's own package. getIdentifier returns 0
            // when no drawable has that name, which sends a misspelled name to the fallback
            // instead of failing.
            int iconID = context.getResources().getIdentifier(
                    item.getIconName(), "drawable", context.getPackageName());
            if (iconID > 0) {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(iconID));
            } else {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker));
            }
        } else {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker));
        }
        markerOptions.snippet(item.getSnippet());
        markerOptions.title(item.getTitle());

        super.onBeforeClusterItemRendered(item, markerOptions);
    }
}
