package com.syvavel.android.driverapp;

import java.util.ArrayList;

import org.locationtech.jts.geom.Coordinate;

/**
 * Gift-wrapping (Jarvis march) convex hull over JTS coordinates.
 */
public class ConvexHull {
    static final int INF = 10000;

    /**
     * Sign of the cross product of pq and qr: 0 colinear, 1 clockwise, 2 counterclockwise.
     * Example: p=(0,0), q=(1,0), r=(1,1) gives val = 0 - 1 = -1, so 2.
     */
    static int orientation(Coordinate p, Coordinate q, Coordinate r)
    {

        double val = (q.y - p.y) * (r.x - q.x) -
                (q.x - p.x) * (r.y - q.y);

        if (val == 0) return 0; // colinear

        return (val > 0)? 1: 2; // clock or counterclock wise
    }

    // Returns the convex hull of the first n points (gift wrapping).
    static ArrayList<Coordinate> convexHull(Coordinate[] points, int n, double globalX, double globalY)
    {
        // There must be at least 3 points
        if (n < 3) return null;

        ArrayList<Coordinate> hull = new ArrayList<Coordinate>();

        // Find the leftmost point
        int l = 0;
        // When x values tie, the first index found is kept.
        for (int i = 1; i < n; i++)
            if (points[i].x < points[l].x)
                l = i;

        // Start from leftmost point, keep moving counterclockwise
        // until reach the start point again. This loop runs O(h)
        // times where h is number of points in result or output.
        int p = l, q;
        do
        {
            // Add current point to result
            hull.add(points[p]);

            // Search for a point 'q' such that orientation(p, q,
            // x) is counterclockwise for all points 'x'. The idea
            // is to keep track of last visited most counterclock-
            // wise point in q. If any point 'i' is more counterclock-
            // wise than q, then update q.
            q = (p+1)%n;

            for (int i = 0; i < n; i++)
            {
                // If i is more counterclockwise than current q, then
                // update q
                if (orientation(points[p], points[i], points[q]) == 2) {
                    q = i;
                }
            }

            // Now q is the most counterclockwise with respect to p
            // Set p as q for next iteration, so that q is added to
            // result 'hull'
            p = q;

        } while (p != l);  // While we don't come to first point

        return hull;
    }

}
