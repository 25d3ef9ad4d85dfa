/*
 * Holds one intercepted base-station record as private fields that are set only by the
 * constructors and read through getters. No setters exist. One constructor fills the id, cell,
 * message, IMSI and upload fields, and the other fills location and display fields such as city,
 * street, bsic and arfcn. Any field a constructor leaves out keeps the Java default: null for
 * strings and 0 for numbers.
 */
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
    private int interceptTime;
    private String locationInfo;
    private String imsi;
    private String operator;
    private int uploaded;
	private String locationCity;
    private String locationStreet;
    private String bsic;
    private String arfcn;
    private double latitude;
    private double longitude;

    /**
     * Full-record constructor. bsic, arfcn, locationCity and locationStreet stay null. The
     * phoneNumber argument is stored in callNumber, so getCallNumber returns it.
     */
    public BaseStationRecord(int id, String rlac, String rcid, String plac,
            String pcid, String smsPdu, String phoneNumber, String pseudoCnf, long date,
            int interceptTime, String locationInfo, String imsi, String operator,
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
        this.interceptTime = interceptTime;
        this.locationInfo = locationInfo;
        this.imsi = imsi;
        this.operator = operator;
        this.uploaded = uploaded;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Location-only constructor. id and uploaded stay 0, and rlac, rcid, plac, pcid, smsPdu,
     * callNumber, pseudoCnf and imsi stay null, so code reading those getters on such a record
     * must cope with null or 0. bsic comes before arfcn in the parameter list, and each is stored
     * by its parameter name.
     */
    public BaseStationRecord(String locationInfo, int interceptTime, long date,
            String operator, String bsic, String arfcn,
            String locationCity, String locationStreet, double latitude, double longitude) {
        this.locationInfo = locationInfo;
        this.interceptTime = interceptTime;
        this.date = date;
        this.operator = operator;
        this.arfcn = arfcn;
        this.bsic = bsic;
        this.locationCity = locationCity;
        this.locationStreet = locationStreet;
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

    public int getInterceptTime() {
        return interceptTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public String getLocationInfo() {
        return locationInfo;
    }

    public String getLocationStreet() {
        return locationStreet;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getOperator() {
        return operator;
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
