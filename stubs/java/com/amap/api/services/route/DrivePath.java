/*
 * Stand-in for the AMap search SDK (com.amap.api.services.route; served, but it asks AMap's own web
 * service): one way to drive, as steps; its distance (metres) and duration (seconds) are the sums
 * of its steps'.
 */
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {
    private final List<DriveStep> steps;

    DrivePath(List<DriveStep> steps) {
        this.steps = steps;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }

    public float getDistance() {
        float sum = 0;
        for (DriveStep step : steps) {
            sum += step.getDistance();
        }
        return sum;
    }

    public long getDuration() {
        long sum = 0;
        for (DriveStep step : steps) {
            sum += step.getDuration();
        }
        return sum;
    }
}
