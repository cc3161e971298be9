/*
 * Cluster item that also supplies a drawable name for its marker.
 */
package net.dortato.zainmalonga.hrm.view_custom;

import com.google.maps.android.clustering.ClusterItem;

public interface MapClusterItem  extends ClusterItem {
    String getIconName();
}
