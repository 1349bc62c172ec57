package ch.valneza.unity.location.model;

/**
 * How many high-accuracy location loads ran on one day ("yyyyMMdd").
 */
public class LocationLoadsPerDay {

    public String date;
    public int count;

    public LocationLoadsPerDay(String date, int count) {
        this.date = date;
        this.count = count;
    }
}
