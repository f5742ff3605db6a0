/*
 * Records one position sample for an agent: a timestamp, speed, distance, latitude, longitude,
 * direction and the agent id. It only stores values; nothing here converts units or checks ranges.
 */
package com.belretra.meestgroup.navigator.db;

import java.util.Date;

public class courierposition {

    /**
     * Date is mutable and is stored and returned by reference, so changing the passed or returned
     * Date also changes this sample.
     */
    private Date SystemDate;
    private float Speed;
    private float Distance;
    /**
     * Coordinates are single-precision floats. Near 50 degrees the gap between neighbouring float
     * values is about 3.8e-6 degrees, so digits past roughly the fifth decimal place are lost.
     */
    private float Latitude;
    private float Longitude;
    private float Direction;
    private String AgentId;

    public Date getSystemDate() {
        return this.SystemDate;
    }

    public void setSystemDate(Date value) {
        this.SystemDate = value;
    }

    public float getSpeed() {
        return this.Speed;
    }

    public void setSpeed(float value) {
        this.Speed = value;
    }

    public float getDistance() {
        return this.Distance;
    }

    public void setDistance(float value) {
        this.Distance = value;
    }

    public float getLatitude() {
        return this.Latitude;
    }

    public void setLatitude(float value) {
        this.Latitude = value;
    }

    public float getLongitude() {
        return this.Longitude;
    }

    public void setLongitude(float value) {
        this.Longitude = value;
    }

    public float getDirection() {
        return this.Direction;
    }

    public void setDirection(float value) {
        this.Direction = value;
    }

    public String getAgentId() {
        return this.AgentId;
    }

    public void setAgentId(String value) {
        this.AgentId = value;
    }
}
