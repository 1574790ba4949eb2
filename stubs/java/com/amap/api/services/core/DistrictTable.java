/*
 * Part of the AMap search stand-in (served, but it asks AMap's own web service): the city's
 * districts, read from districts.csv beside this class on the class path (province, city, district,
 * centre, and the bounds south, west, north, east in degrees). The bounds are approximate boxes
 * that do not overlap, so a point lies in one district or in none.
 */
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class DistrictTable {

    public static final class District {
        public final String province;
        public final String city;
        public final String name;
        public final LatLonPoint centre;
        public final double south;
        public final double west;
        public final double north;
        public final double east;

        District(String[] cells) {
            province = cells[0];
            city = cells[1];
            name = cells[2];
            centre = new LatLonPoint(Double.parseDouble(cells[3]), Double.parseDouble(cells[4]));
            south = Double.parseDouble(cells[5]);
            west = Double.parseDouble(cells[6]);
            north = Double.parseDouble(cells[7]);
            east = Double.parseDouble(cells[8]);
        }

        boolean holds(double lat, double lng) {
            return lat >= south && lat < north && lng >= west && lng < east;
        }
    }

    private static List<District> districts;

    private DistrictTable() {
    }

    /** The district of this name, or null. */
    public static District named(String name) {
        for (District district : all()) {
            if (district.name.equals(name)) {
                return district;
            }
        }
        return null;
    }

    /** The district whose bounds hold the point, or null. */
    public static District holding(double lat, double lng) {
        for (District district : all()) {
            if (district.holds(lat, lng)) {
                return district;
            }
        }
        return null;
    }

    private static synchronized List<District> all() {
        if (districts == null) {
            List<District> read = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    DistrictTable.class.getResourceAsStream("districts.csv"), StandardCharsets.UTF_8))) {
                in.readLine();
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    if (!line.isEmpty()) {
                        read.add(new District(line.split(",")));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            districts = read;
        }
        return districts;
    }
}
