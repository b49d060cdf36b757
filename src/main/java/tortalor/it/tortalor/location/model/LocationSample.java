package tortalor.it.tortalor.location.model;

import java.util.HashMap;
import java.util.Map;

/**
 * One location fix of an active trip, written to the tracking database through toMap.
 */
public class LocationSample {
    private double latitude;
    private double longitude;
    private float accuracy;
    // Null when the device's location-mode setting could not be read.
    private Integer locationMode;

    public LocationSample(double latitude, double longitude, float accuracy, Integer locationMode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.locationMode = locationMode;
    }

    /**
     * A null location mode is left out of the map rather than written as an empty value.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("latitude", latitude);
        result.put("longitude", longitude);
        result.put("accuracy", accuracy);
        if (locationMode != null)
            result.put("locationMode", locationMode);
        return result;
    }
}
