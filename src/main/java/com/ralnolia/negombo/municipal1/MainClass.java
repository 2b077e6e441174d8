package com.ralnolia.negombo.municipal1;

/**
 * Server addresses, the council's location key and the signed-in user's token, shared by the
 * screens of both packages. Each URL ends in "/" because the callers append the endpoint path.
 * They point at the council server replacement on this machine (stubs/).
 */
public class MainClass {
    /**
     * Every URL ends in "/". The test base replaces all six with its own server's root before each
     * test.
     */
    public static String UserURL = "http://127.0.0.1:8080/";
    public static String RateURL = "http://127.0.0.1:8080/";
    public static String RateRelatedURL = "http://127.0.0.1:8080/";
    public static String BoutiqueRelatedURL = "http://127.0.0.1:8080/";
    public static String BusinessTaxRelatedURL = "http://127.0.0.1:8080/";
    public static String PaymentURL = "http://127.0.0.1:8080/";

    /** The council's location key, sent as LocationId, LocationID or ClientID; the server checks it. */
    public static String APIKEY = "NMC-APP-01";

    /**
     * Null until a login sets it.
     */
    public static String token;
    /** Set by the business tax list from validateuser, sent as UserInfo with a payment. */
    public static String CusID;
}
