/*
 * Stores one point of a planned trail, linked to its trail through the CGPlanedTrail column and
 * placed by point_order. Static queries fetch all points, the point of a trail with a given m_id,
 * or the point of a trail with the highest point_order.
 */
package pl.wm.coerguide.planner.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "CGPlanedTrailPoints")
public class CGPlanedTrailPoint extends Model {

    /**
     * Stored as the trail's id, which is why the where clauses below match this column against
     * planedTrail.getId().
     */
    @Column(name = "CGPlanedTrail")
    public CGPlanedTrail planedTrail;

    @Column(name = "m_id")
    public int m_id;

    @Column(name = "name")
    public String name;

    @Column(name = "description")
    public String description;

    @Column(name = "longitude")
    public double longitude;

    @Column(name = "latitude")
    public double latitude;

    @Column(name = "main_o_id")
    public int main_o_id;

    @Column(name = "id_sub")
    public int id_sub;

    /**
     * Position within the trail; CGPlanedTrail sorts on it and renumbers it when reordering.
     */
    @Column(name = "point_order")
    public int point_order;

    public CGPlanedTrailPoint() {
        super();
    }

    public CGPlanedTrailPoint(CGPlanedTrail planedTrail, int m_id, String name, String description, double longitude,
            double latitude, int main_o_id, int id_sub, int order) {
        super();

        this.planedTrail = planedTrail;
        this.m_id = m_id;
        this.name = name;
        this.description = description;
        this.longitude = longitude;
        this.latitude = latitude;
        this.main_o_id = main_o_id;
        this.id_sub = id_sub;
        this.point_order = order;
    }

    public static List<CGPlanedTrailPoint> getAll() {
        return new Select().from(CGPlanedTrailPoint.class).execute();
    }

    public static CGPlanedTrailPoint getSingle(CGPlanedTrail planedTrail, int m_id) {
        // planedTrail must not be null, since getId is called on it; if several rows match,
        // executeSingle returns only one of them.
        return new Select()
                .from(CGPlanedTrailPoint.class)
                .where("CGPlanedTrail = ? AND m_id = ?", planedTrail.getId(), m_id)
                .executeSingle();
    }

    /**
     * Sorting descending and limiting to one row picks the point with the largest point_order,
     * such as the one with order 7 when orders 0 to 7 exist.
     */
    public static CGPlanedTrailPoint getSingleMaxOrder(CGPlanedTrail planedTrail) {
        return new Select()
                .from(CGPlanedTrailPoint.class)
                .where("CGPlanedTrail = ?", planedTrail.getId())
                .orderBy("point_order DESC")
                .limit(1)
                .executeSingle();
    }
}
