/*
 * A mutable holder filled through setters; only lat and lng can be read back, while address, city,
 * country and location_type have setters alone.
 */
package map.entity;

/**
 * One outdoor location fix as handed to MapCallback.LocationCallback: coordinates, address parts
 * and the AMap location type.
 */
public class LocationEntity {
    private String address;
    private String city;
    private String country;
    /**
     * Latitude and longitude are doubles that stay 0.0 until set, so an unset fix reads as 0, 0.
     */
    private double lat;
    private double lng;
    private int location_type;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLocation_type(int location_type) {
        this.location_type = location_type;
    }
}
