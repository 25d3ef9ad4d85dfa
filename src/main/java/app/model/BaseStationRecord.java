package app.model;

public class BaseStationRecord {

    private int id;
    private String rlac;
    private String rcid;
    private String plac;
    private String pcid;
    private String smsPdu;
    private String callNumber;
    private String pseudoCnf;
    private long date;
    private int firstDate;
    private String interceptTime;
    private String imsi;
    private String locationInfo;
    private int uploaded;
	private String arfcn;
    private String bsic;
    private String locationCity;
    private String locationStreet;
    private double latitude;
    private double longitude;

    public BaseStationRecord(int id, String rlac, String rcid, String plac,
            String pcid, String smsPdu, String phoneNumber, String pseudoCnf, long date,
            int firstDate, String interceptTime, String imsi, String location,
            int uploaded, double latitude, double longitude) {
        this.id = id;
        this.rlac = rlac;
        this.rcid = rcid;
        this.plac = plac;
        this.pcid = pcid;
        this.smsPdu = smsPdu;
        this.callNumber = phoneNumber;
        this.pseudoCnf = pseudoCnf;
        this.date = date;
        this.firstDate = firstDate;
        this.interceptTime = interceptTime;
        this.imsi = imsi;
        this.locationInfo = location;
        this.uploaded = uploaded;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public BaseStationRecord(String interceptTime, int firstDate, long dupTimeMs,
            String location, String locationCity, String locationStreet,
            String arfcn, String bsic, double latitude, double longitude) {
        this.interceptTime = interceptTime;
        this.firstDate = firstDate;
        this.date = dupTimeMs;
        this.locationInfo = location;
        this.locationStreet = locationStreet;
        this.locationCity = locationCity;
        this.arfcn = arfcn;
        this.bsic = bsic;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public long getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public String getImsi() {
        return imsi;
    }

    public int getUploaded() {
        return uploaded;
    }

    public int getFirstDate() {
        return firstDate;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getArfcn() {
        return arfcn;
    }

    public String getInterceptTime() {
        return interceptTime;
    }

    public String getBsic() {
        return bsic;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLocationInfo() {
        return locationInfo;
    }

    public String getRlac() {
        return rlac;
    }

    public String getRcid() {
        return rcid;
    }

    public String getPseudoCnf() {
        return pseudoCnf;
    }

    public String getPcid() {
        return pcid;
    }

    public String getPlac() {
        return plac;
    }

    public String getSmsPdu() {
        return smsPdu;
    }
}
