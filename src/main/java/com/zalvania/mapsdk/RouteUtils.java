/*
 * Rounds off sharp corners of every route part in a RouteResult. Each interior vertex whose
 * heading changes by more than 15 degrees is replaced by points sampled on a quadratic Bezier
 * curve, and other vertices are copied. getSmoothRouteResult builds new RouteParts and relinks
 * them in input order through previous/next references. It then wraps them in a new RouteResult
 * that keeps a reference to the input, while QuadBezierCurve evaluates one axis of the curve.
 */
package com.zalvania.mapsdk;

import com.vividsolutions.jts.algorithm.Angle;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class RouteUtils
{
	/**
	 * 计算平滑后的路线
	 * 
	 * @param orignResult 原始路线
	 * @return smoothResult 平滑后的路线
	 */
	public static RouteResult getSmoothRouteResult(RouteResult orignResult)
	{
		List<RoutePart> routeParts = new LinkedList<RoutePart>();
		RoutePart previous = null;
		for (RoutePart routePart : orignResult.getAllRouteParts())
		{
			LinkedList<Coordinate> newCoords = new LinkedList<Coordinate>();
			LinkedList<Coordinate> coords = new LinkedList<Coordinate>(
					Arrays.asList(routePart.getRoute().getCoordinates()));
			// The first and last coordinates are always kept: a part with one coordinate yields
			// that point twice, and an empty part makes getFirst throw NoSuchElementException.
			newCoords.add(coords.getFirst());
			for (int i = 1; i < coords.size() - 1; i++)
			{
				Coordinate p0 = coords.get(i - 1);
				Coordinate p1 = coords.get(i);
				Coordinate p2 = coords.get(i + 1);

				Coordinate a = new Coordinate(p1.x - p0.x, p1.y - p0.y);
				double azimuth1 = Angle.toDegrees(Angle.angle(p0, p1));
				double length1 = p0.distance(p1);
				Coordinate b = new Coordinate(p2.x - p1.x, p2.y - p1.y);
				double azimuth2 = Angle.toDegrees(Angle.angle(p1, p2));
				double length2 = p1.distance(p2);

				// A zero-length neighbouring segment, or a heading change of 15 degrees or less,
				// keeps p1 unchanged instead of smoothing it.
				if (length1 > 0 && length2 > 0 && Math.abs(azimuth2 - azimuth1) > 15)
				{
					// The cut distance on each side of the corner is half the smallest of 10,
					// length1 and length2, so it never exceeds half of either segment; e.g.
					// length1 4 and length2 30 give r = 2.
					double r = Math.min(Math.min(10, length1), length2) / 2;

					// m0 lies on the incoming segment, r before p1: vector a is scaled by (length1
					// - r)/length1 and added to p0; with length1 4 and r 2 that is the segment's
					// midpoint.
					double length11 = (length1 - r) / length1;
					Coordinate m0 = new Coordinate(a.x * length11, a.y * length11);
					double m0x = m0.x + p0.x, m0y = m0.y + p0.y;

					// m1 lies r beyond p1 along the outgoing segment, found by scaling vector b by
					// r/length2 and adding p1.
					double length22 = r / length2;
					Coordinate m1 = new Coordinate(b.x * length22,
							b.y * length22);
					double m1x = m1.x + p1.x, m1y = m1.y + p1.y;

					// Samples the curve from m0 at t=0 toward m1, with p1 as control point, in
					// steps of 0.1; these points take p1's place in the output.
					for (double j = 0.0; j <= 1.0; j += 0.1)
					{
						double qx = QuadBezierCurve(m0x, p1.x, m1x, j);
						double qy = QuadBezierCurve(m0y, p1.y, m1y, j);
						newCoords.add(new Coordinate(qx, qy));
					}
				} else
				{
					newCoords.add(new Coordinate(p1));
				}
			}
			newCoords.add(coords.getLast());

			// The new part keeps the source part's info and node elements, and linking each part
			// to the one built before it keeps the chain in input order.
			RoutePart newRoutePart = new RoutePart(
					new GeometryFactory().createLineString(newCoords.toArray(new Coordinate[0])), routePart.info);
			newRoutePart.setNodeElements(routePart.getNodeElements());
			newRoutePart.setPreviousPart(previous);
			if (previous != null)
				previous.setNextPart(newRoutePart);
			routeParts.add(newRoutePart);
			previous = newRoutePart;
		}
		RouteResult smoothResult = new RouteResult(routeParts);
		smoothResult.setOrignResult(orignResult);
		return smoothResult;
	}


	/**
	 * 二阶曲线公式
	 */
	private static double QuadBezierCurve(double a, double b, double c, double t)
	{
		// Quadratic Bezier for one coordinate: t=0 gives a, t=1 gives c, and t=0.5 gives 0.25a +
		// 0.5b + 0.25c.
		return (1 - t) * (1 - t) * a + 2 * t * (1 - t) * b + t * t * c;
	}

}
