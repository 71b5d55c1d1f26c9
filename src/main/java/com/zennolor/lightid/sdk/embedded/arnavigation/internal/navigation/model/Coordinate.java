/*
 * Immutable point that keeps each constructor value under two field names.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.model;

/**
 * A route point as the route file gives it: latitude, longitude and height. x, y and z are the
 * same three values under the names the path and guidance code use.
 */
public class Coordinate
{
    public final double x;
    public final double y;
    public final double z;
    public final double latitude;
    public final double longitude;
    public final double height;

    public Coordinate(double x, double y, double z)
    {
        // Chained assignment stores each argument in both fields, so x always equals latitude, y
        // longitude and z height.
        this.x = latitude = x;
        this.y = longitude = y;
        this.z = height = z;
    }
}
