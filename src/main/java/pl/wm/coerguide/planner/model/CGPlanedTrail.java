/*
 * Stores a planned trail as an ActiveAndroid row, with its points in a child table linked through
 * the CGPlanedTrail column. points() loads the children sorted by point_order, and both reorder
 * methods rewrite point_order and save each affected point. Adding or deleting a point clears the
 * stored encoded route, so a route saved for the old set of points is not reused.
 * prepareForTrailView converts the trail and its ordered points into a CGTrailObject.
 */
package pl.wm.coerguide.planner.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.wm.coreguide.trail.model.CGTrailObject;
import pl.wm.coreguide.trail.model.CGTrailPointObject;

@Table(name = "CGPlanedTrails")
public class CGPlanedTrail extends Model {

    @Column(name = "name")
    public String name;

    /**
     * Encoded polyline of the route, or null when it was never set or was cleared by a change to
     * the points.
     */
    @Column(name = "coordinates_path")
    public String coordinates_path;

    public CGPlanedTrail() {
        super();
    }

    public CGPlanedTrail(String name, String coordinates_path) {
        super();
        this.name = name;
        this.coordinates_path = coordinates_path;
    }

    public List<CGPlanedTrailPoint> points() {
        // ActiveAndroid loads every point whose CGPlanedTrail column holds this trail's id; no
        // order is requested, hence the sort.
        List<CGPlanedTrailPoint> points = getMany(CGPlanedTrailPoint.class, "CGPlanedTrail");
        if (points != null) {
            Collections.sort(points, new PlannedTrailPointComparator());
        }

        return points;
    }

    public boolean isFULL() {
        // Runs the query again on each call; exactly 8 points counts as full.
        return points().size() == 8;
    }

    private class PlannedTrailPointComparator implements Comparator<CGPlanedTrailPoint> {

        @Override
        public int compare(CGPlanedTrailPoint o1, CGPlanedTrailPoint o2) {
            // Ascending point_order; boxing lets Integer.compareTo compare without the overflow
            // risk of subtracting.
            return ((Integer) o1.point_order).compareTo(o2.point_order);
        }

    }

    public void deleteWithChildren() {
        // Points are deleted first so no point rows are left referring to a deleted trail.
        for (CGPlanedTrailPoint trailPoint : points()) {
            trailPoint.delete();
        }
        delete();
    }

    public void deleteChilder(CGPlanedTrailPoint trailPoint) {
        if (trailPoint != null) {
            trailPoint.delete();
            coordinates_path = null;
            save();
        }
    }

    public static List<CGPlanedTrail> getAll() {
        return new Select().from(CGPlanedTrail.class).execute();
    }

    public static CGPlanedTrail getTrail(long trailId) {
        return CGPlanedTrail.load(CGPlanedTrail.class, trailId);
    }

    public void addPointToTrail(CGPlanedTrailPoint planedTrailPoint) {
        planedTrailPoint.planedTrail = this;
        coordinates_path = null;
        planedTrailPoint.save();
        save();
    }

    public void reorderTrailPoint(CGPlanedTrailPoint pointPlanned, int toIndex) {
        List<CGPlanedTrailPoint> points = points();
        points.remove(pointPlanned);
        // toIndex is clamped to the end: with points A, B, C, moving A to 5 removes it (size 2)
        // and appends it, giving B, C, A. The loop then renumbers them 0, 1, 2, so orders stay
        // dense.
        points.add(toIndex > points.size() ? points.size() : toIndex, pointPlanned);

        for (int i = 0; i < points.size(); i++) {
            CGPlanedTrailPoint trailPoint = points.get(i);
            trailPoint.point_order = i;
            trailPoint.save();
        }
    }

    /**
     * waypoints_order indexes only the inner points, those between the first and last, which keep
     * their places; with two or fewer points nothing changes.
     */
    public void reorderTrailPoint(List<Integer> waypoints_order) {
        List<CGPlanedTrailPoint> points = points();
        if (waypoints_order != null && points.size() > 2) {

            CGPlanedTrailPoint point1 = points.get(0);
            CGPlanedTrailPoint point2 = points.get(points.size() - 1);

            point1.point_order = 0;
            point2.point_order = points.size() - 1;

            point1.save();
            point2.save();

            points.remove(point1);
            points.remove(point2);

            // With points A, B, C, D, E the inner list is B, C, D; order [2, 0, 1] gives D order
            // 1, B order 2 and C order 3. Indices at or past the inner count are skipped.
            for (int i = 0; i < waypoints_order.size(); i++) {
                Integer valueOrder = waypoints_order.get(i);
                if (valueOrder < points.size()) {
                    CGPlanedTrailPoint trailPoint = points.get(valueOrder);
                    trailPoint.point_order = i + 1;
                    trailPoint.save();
                }
            }
        }
    }

    public CGTrailObject prepareForTrailView() {

        List<CGPlanedTrailPoint> planedPoints = points();
        List<CGTrailPointObject> trailPoints = new ArrayList<CGTrailPointObject>();

        for (int i = 0; i < planedPoints.size(); i++) {
            CGPlanedTrailPoint plannedPoint = planedPoints.get(i);
            // The order shown is 1-based, so point_order 0 becomes "1".
            trailPoints.add(new CGTrailPointObject("" + plannedPoint.m_id, "" + plannedPoint.longitude,
                    "" + plannedPoint.latitude, plannedPoint.name, plannedPoint.description, ""
                            + (plannedPoint.point_order + 1), null));
        }

        String coordinate_path = "";
        if (coordinates_path != null) {

            // PolyUtil decodes Google's encoded polyline format into LatLng values, written
            // longitude first as "lon,lat" pairs joined by "n", with none after the last pair.
            List<LatLng> polylinePoints = PolyUtil.decode(coordinates_path);
            for (int i = 0; i < polylinePoints.size(); i++) {
                LatLng latLng = polylinePoints.get(i);
                coordinate_path += latLng.longitude + "," + latLng.latitude
                        + (i == polylinePoints.size() - 1 ? "" : "n");
            }
        } else {
            // A missing path stays null here, while a path that decodes to no points yields the
            // empty string.
            coordinate_path = null;
        }

        CGTrailObject trailObject = new CGTrailObject("" + getId(), name, null, coordinate_path, null, trailPoints);
        return trailObject;
    }
}
