/*
 * Shows a trail's points as numbered markers and its route as a polyline on the map provided by
 * FragmentBaseMap, and keeps one marker highlighted as selected. The host activity supplies the
 * trail through ITrailSourceInterface, and the target fragment hears about marker taps through
 * ITrailInteractionInterfaceMP; select lets that fragment move the highlight from outside. When
 * the trail has no stored path, the fragment picks a start and end point from the spread of the
 * markers and asks the directions service for a walking route. On a good answer it reorders and
 * saves the planned trail, hands it back to the activity and redraws. The markers list is built in
 * the same order as the trail's point list, and selection and taps rely on matching positions
 * between the two.
 */
package pl.wm.coreguide.trail.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pl.wm.coerguide.planner.model.CGPlanedTrail;
import pl.wm.coerguide.planner.model.CGPlanedTrailPoint;
import pl.wm.coreguide.R;
import pl.wm.coreguide.fragments.FragmentBaseMap;
import pl.wm.coreguide.metadatainfo.MetadataInfo;
import pl.wm.coreguide.trail.ITrailInterface;
import pl.wm.coreguide.trail.TrailPointDescriptionDialog;
import pl.wm.coreguide.trail.model.CGTrailObject;
import pl.wm.coreguide.trail.model.CGTrailPointObject;
import pl.wm.coreguide.widget.FloatingActionButton;
import pl.wm.nsgoogledirectionsapi.NSDirectionResponse;
import pl.wm.nsgoogledirectionsapi.client.NSClient;
import pl.wm.nsgoogledirectionsapi.client.creator.NSDirectionURLCreator;
import pl.wm.nsgoogledirectionsapi.common.NSDirectionTravelMode;
import pl.wm.nsgoogledirectionsapi.objects.NSDirectionRoute;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Listens for marker taps on the map and for taps on the floating button, which opens the point
 * description dialog.
 */
public class TrailMapFragment extends FragmentBaseMap implements GoogleMap.OnMarkerClickListener, View.OnClickListener {

    /**
     * Markers shown on the map.
     */
    List<Marker> markers = new ArrayList<Marker>();


    /**
     * Selected marker.
     */
    Marker selectedMarker;
    /**
     * Interface for source trail.
     */
    ITrailInterface.ITrailSourceInterface iTrailSourceInterface;
    /**
     * Interface interaction with map.
     */
    ITrailInterface.ITrailInteractionInterfaceMP iTrailInteractionInterfaceMP;
    /**
     * floatingActionButton to show the trail point description dialog.
     */
    private FloatingActionButton floatingActionButton;

    public TrailMapFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments; the trail itself is read at runtime from the host activity.
     */
    public static TrailMapFragment newInstance() {
        TrailMapFragment fragment = new TrailMapFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View superView = inflater.inflate(R.layout.fragment_trail_map, container, false);
        initView(superView);
        return superView;
    }

    private void initView(View superView) {
        // The layout must contain this view id, since the result is used without a null check.
        floatingActionButton = (FloatingActionButton) superView.findViewById(R.id.floatingActionButton);
        floatingActionButton.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Configures the shared NSDirectionURLCreator instance for Polish, walking and waypoint
        // optimization before loadMapPoints can start a route request.
        setupDirection();
        // The fragment set as target when this one was created is the one that receives marker
        // taps.
        this.attachInteractionFragment(getTargetFragment());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            iTrailSourceInterface = (ITrailInterface.ITrailSourceInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ITrailSourceInterface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that late callbacks, such as the directions response and the reorder helpers,
        // find no trail source and skip their work.
        iTrailSourceInterface = null;
    }


    /**
     * Configuration of map after full creation.
     */
    @Override
    protected void setUpMap() {
        // Runs once the base class has a ready map; passing false lets the first load position the
        // camera and, if needed, request a route.
        map.setOnMarkerClickListener(this);
        loadMapPoints(false);
    }

    /**
     * load map points from array to view.
     */
    private void loadMapPoints(boolean animation) {
        // Before the map exists nothing is drawn; setUpMap repeats the load once it is ready.
        if (map != null) {
            // The map, the marker list and the selection are reset together, so that positions in
            // markers keep matching trail points and selectedMarker never refers to a removed
            // marker.
            map.clear();
            markers.clear();
            selectedMarker = null;
            CGTrailObject trailObject = iTrailSourceInterface.trailObject();
            List<CGTrailPointObject> trailPoints = trailObject.getPoints();
            for (int i = 0; i < trailPoints.size(); i++) {
                CGTrailPointObject cgTrailPointObject = trailPoints.get(i);
                // Labels are 1-based: the point at index 0 is drawn as 1.
                markers.add(map.addMarker(cgTrailPointObject.getMarker(getActivity(), i + 1)));
            }

            // Draws the trail's stored polyline in blue; it has no points when no path has been
            // saved yet.
            Polyline polyline = map.addPolyline(trailObject.getPolyline().color(Color.parseColor("#368BB5")));

            // The first marker is selected on every load; selectedMarker was just set to null, so
            // no old icon is reset.
            if (markers.size() > 0)
                markMarkerAsSelected(selectedMarker, markers.get(0), false);

            // Only the route response passes true, so a reload after a route has arrived neither
            // moves the camera nor sends another request.
            if (!animation) {
                if (polyline.getPoints().size() != 0) {
                    // Fits the camera to the drawn route.
                    map.moveCamera(buildBounds(polyline.getPoints()));
                } else {
                    // With no route, the bounds cover the markers plus a location read as strings
                    // from MetadataInfo and parsed as doubles, so there is something to frame even
                    // with no markers.
                    map.moveCamera(buildBounds(markers, new LatLng(Double.valueOf(MetadataInfo.gminaLat(getActivity())), Double.valueOf(MetadataInfo.gminaLong(getActivity())))));
                }
                // No stored path means the route has to be fetched from the directions service.
                if (polyline.getPoints().size() == 0) {
                    makeRequestTrail(markers);
                }
            }
        }
    }

    private void setupDirection() {
        NSDirectionURLCreator.getInstance().setLanguage("pl");
        NSDirectionURLCreator.getInstance().setTravleMode(NSDirectionTravelMode.Walking);
        NSDirectionURLCreator.getInstance().setOptimize(true);
    }

    /**
     * The only caller passes this.markers, so the size checks and the reads from the parameter use
     * the same list.
     */
    private void makeRequestTrail(List<Marker> markers) {
        if (this.markers.size() != 0) {
            Map<?, ?> params;
            // A single point needs no route; it is made first in the planned trail and shown as
            // selected again.
            if (this.markers.size() == 1) {
                reorderPointAsFirst(0);
                markMarkerAsSelected(selectedMarker, this.markers.get(0), false);
                return;
            } else if (this.markers.size() == 2) {
                // Two points give a direct route from the first to the second with no waypoints,
                // and the planned trail is ordered to match.
                params = NSDirectionURLCreator.getInstance().getAddress(markers.get(0).getPosition(), markers.get(1).getPosition());
                reorderStartAndEndPoint(0,1);
            } else {
                // Every extreme starts at index 0 and comparisons are strict, so ties keep the
                // earliest index. wId holds the index of the westernmost point, eId the
                // easternmost.
                int startId = 0;
                int endId = 0;
                int eId = 0;
                int wId = 0;
                LatLng n = markers.get(0).getPosition();
                LatLng s = markers.get(0).getPosition();
                LatLng e = markers.get(0).getPosition();
                LatLng w = markers.get(0).getPosition();

                // One pass finds the northernmost, southernmost, easternmost and westernmost
                // markers, keeping each index for the reorder below.
                for (int i = 1; i < markers.size(); i++) {
                    LatLng newCoordinates = markers.get(i).getPosition();
                    if (n.latitude < newCoordinates.latitude) {
                        n = newCoordinates;
                        startId = i;
                    }
                    if (s.latitude > newCoordinates.latitude) {
                        s = newCoordinates;
                        endId = i;
                    }

                    if (e.longitude < newCoordinates.longitude) {
                        e = newCoordinates;
                        eId = i;
                    }
                    if (w.longitude > newCoordinates.longitude) {
                        w = newCoordinates;
                        wId = i;
                    }
                }

                // Both are full distances between two points, not spans along one axis.
                double distanceLongitude = SphericalUtil.computeDistanceBetween(e, w);
                double distanceLatitude = SphericalUtil.computeDistanceBetween(n, s);

                LatLng first;
                LatLng last;
                int firstId;
                int lastId;

                // The wider spread decides the direction. Example: A(52.0, 21.0), B(52.1, 21.05),
                // C(51.9, 21.02) give n=B, s=C, e=B, w=A. B to C is about 22 km and B to A about
                // 12.5 km, so B is first, C is last and A is the only waypoint. When all points
                // share one position both distances are 0, the east-west branch is taken, and
                // first and last are both index 0.
                if (distanceLatitude > distanceLongitude) {
                    // Trail in North - South direction
                    first = n;
                    last = s;
                    firstId = startId;
                    lastId = endId;
                } else {
                    // Trail in East - West direction
                    first = e;
                    last = w;
                    firstId = eId;
                    lastId = wId;
                }

                // Every other marker becomes a waypoint in its current order; optimization is
                // switched on in setupDirection, so the service may return them in another order.
                List<LatLng> pointsList = new ArrayList<>();
                for (int i = 0; i < markers.size(); i++) {
                    LatLng markerCoord = markers.get(i).getPosition();
                    if (i != firstId && i != lastId) {
                        pointsList.add(markerCoord);
                    }
                }
                params = NSDirectionURLCreator.getInstance().getAddress(first, last, pointsList);
                // The planned trail gets its start at position 0 and its end at the last position
                // before the request is sent.
                reorderStartAndEndPoint(firstId,lastId);
            }


            // The request runs asynchronously; results arrive in requestWithMap's callback.
            requestWithMap(params);
        }
    }

    /**
     * The indexes are marker positions, used as positions in the planned trail's point list. Both
     * points are fetched before either is moved, because moving the first one shifts the positions
     * of the others. Nothing changes when there is no trail source or no planned trail with the
     * trail's id.
     */
    private void reorderStartAndEndPoint(int startIndex, int endIndex) {
        if (iTrailSourceInterface != null) {

            CGTrailObject trailObject = iTrailSourceInterface.trailObject();
            CGPlanedTrail planedTrail = CGPlanedTrail.getTrail(Long.valueOf(trailObject.getId()));
            if (planedTrail != null) {
                CGPlanedTrailPoint point1 = planedTrail.points().get(startIndex);
                CGPlanedTrailPoint point2 = planedTrail.points().get(endIndex);
                planedTrail.reorderTrailPoint(point1, 0);
                planedTrail.reorderTrailPoint(point2, planedTrail.points().size() - 1);
            }
        }
    }

    /**
     * Returns false when the trail source is gone, no planned trail exists, or the point already
     * has order 0. Otherwise it sets order 0 on the planned point and "1" on the matching
     * displayed point, then moves the planned point to the front.
     */
    private boolean reorderPointAsFirst(int index) {
        if (iTrailSourceInterface != null) {
            CGTrailObject trailObject = iTrailSourceInterface.trailObject();
            CGPlanedTrail planedTrail = CGPlanedTrail.getTrail(Long.valueOf(trailObject.getId()));
            if (planedTrail != null) {
                CGPlanedTrailPoint point1 = planedTrail.points().get(index);
                if (point1.point_order == 0) {
                    return false;
                }
                point1.point_order = 0;
                trailObject.getPoints().get(index).setOrder("1");
                planedTrail.reorderTrailPoint(point1, 0);
                return true;
            }
        }
        return false;
    }

    /**
     * A response with status OK applies the returned waypoint order to the planned trail, stores
     * the encoded path and saves it. It then passes the updated trail to the activity, reloads the
     * markers without touching the camera, and draws the decoded route in grey. A failure or any
     * other status leaves the map as loadMapPoints drew it.
     */
    private void requestWithMap(Map<?, ?> params) {
        NSClient.get().directionResponse(params, new Callback<NSDirectionResponse>() {
            @Override
            public void success(NSDirectionResponse nsDirectionResponse, Response response) {
                if (nsDirectionResponse != null) {
                    if (nsDirectionResponse.getStatus() == NSDirectionResponse.NSDirectionsResponseStatus.OK) {
                        NSDirectionRoute route = nsDirectionResponse.getRoute();

                        if (iTrailSourceInterface != null) {
                            CGTrailObject trailObject = iTrailSourceInterface.trailObject();
                            CGPlanedTrail planedTrail = CGPlanedTrail.getTrail(Long.valueOf(trailObject.getId()));
                            if (planedTrail != null) {
                                planedTrail.reorderTrailPoint(route.getWaypoint_order());
                                planedTrail.coordinates_path = route.getPolyline().getPoints();

                                planedTrail.save();

                                map.clear();
                                markers.clear();
                                selectedMarker = null;
                                iTrailSourceInterface.updateTrail(planedTrail.prepareForTrailView(), false);
                                loadMapPoints(true);
                            }
                        }


                        // The grey route is added after the reload, so it is drawn on top of the
                        // blue polyline the reload draws from the stored path.
                        if (map != null) {
                            List<LatLng> points = route.getPolyline().getDecodedPoints();
                            PolylineOptions polylineOptions = polylineFromPoints(points);
                            map.addPolyline(polylineOptions);
                        }

                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Builds a geodesic grey line, 4 pixels wide, through the decoded route points.
     */
    private PolylineOptions polylineFromPoints(List<LatLng> points) {
        PolylineOptions polylineOptions = new PolylineOptions().geodesic(true);
        polylineOptions.color(Color.parseColor("#666666"));
        polylineOptions.addAll(points);
        polylineOptions.width(4);
        return polylineOptions;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The marker's position in the list equals its point's index; a marker not in the list
        // gives -1. Returning false keeps the map's default tap behaviour.
        int position = markers.indexOf(marker);
        iTrailInteractionInterfaceMP.onMarkerPointClicked(position);
        return false;
    }

    /**
     * Any target fragment that does not implement the interaction interface causes a
     * ClassCastException at creation.
     */
    public void attachInteractionFragment(Fragment fragment) {
        // This makes sure that the target fragment has implemented
        // the callback interface. If not, it throws an exception
        try {
            iTrailInteractionInterfaceMP = (ITrailInterface.ITrailInteractionInterfaceMP) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString() + " must implement ITrailContentInterface");
        }
    }

    /**
     * Selects the marker at the given position.
     *
     * @param position position of selected marker.
     */
    public void select(int position) {
        // The position must be a valid index into markers; before the map is ready the call does
        // nothing.
        if (map != null) {
            markMarkerAsSelected(selectedMarker, markers.get(position), true);
        }
    }

    /**
     * change icon of selected market, and force move into marker.
     *
     * @param oldMarker     old marker.
     * @param newMarker     newMarker.
     * @param withMoveInto whether the camera moves to the new marker
     */
    private void markMarkerAsSelected(Marker oldMarker, Marker newMarker, boolean withMoveInto) {
        // The old marker gets its default icon back and the new one the selected icon, each
        // labelled with its 1-based position in the trail's point list. oldMarker must still be in
        // markers, which is why loadMapPoints resets selectedMarker when it clears the list.
        CGTrailObject trailObject = iTrailSourceInterface.trailObject();
        List<CGTrailPointObject> points = trailObject.getPoints();
        if (oldMarker != null) {
            CGTrailPointObject oldPoint = points.get(markers.indexOf(oldMarker));
            oldMarker.setIcon(BitmapDescriptorFactory.fromBitmap(oldPoint.getDefaultBitmap(getActivity(), points.indexOf(oldPoint) + 1)));
        }

        CGTrailPointObject newPoint = points.get(markers.indexOf(newMarker));
        newMarker.setIcon(BitmapDescriptorFactory.fromBitmap(newPoint.getSelectedBitmap(getActivity(), points.indexOf(newPoint) + 1)));
        selectedMarker = newMarker;

        // Only select asks for the camera pan; loads pass false so the fitted bounds are kept.
        if (withMoveInto) {
            CameraUpdate cu = CameraUpdateFactory.newLatLng(selectedMarker.getPosition());
            map.animateCamera(cu);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is given the whole trail object, not just the selected point.
        TrailPointDescriptionDialog trailDialog = new TrailPointDescriptionDialog(getActivity(), iTrailSourceInterface.trailObject());
        trailDialog.show();
    }

    /**
     * A full non-animated reload: it fits the camera again and, if the trail still has no path,
     * requests a route.
     */
    public void reload() {
        loadMapPoints(false);
    }
}
