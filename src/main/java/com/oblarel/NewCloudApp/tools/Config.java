/*
 * Builds every backend address from one base chosen when the class is initialised. BASE is the
 * test or official root, API and WEB append /api/ and /web/ to it, and each constant or helper
 * appends an endpoint path, sometimes ending in the start of a query that callers finish with a
 * value. BASE is a static final computed at class load, so a changed choice takes effect only in a
 * new process.
 */
package com.oblarel.NewCloudApp.tools;

import com.oblarel.NewCloudApp.accountant.BaseApplication;

/**
 * Addresses of the backend. The test and the official base URL are settings (the system properties
 * newcloud.test.url and newcloud.official.url, this machine by default); ServerActivity stores the
 * choice between them as "api_istest" (test when nothing is stored).
 */
public class Config {

    public static final String TEST_BASE = System.getProperty("newcloud.test.url", "http://127.0.0.1:8080");
    public static final String OFFICIAL_BASE = System.getProperty("newcloud.official.url", "http://127.0.0.1:8080");
    /**
     * Order matters: TEST_BASE and OFFICIAL_BASE are declared above and already set when BASE is
     * computed; moved above them, this line would read null.
     */
    public static final String BASE = isTest() ? TEST_BASE : OFFICIAL_BASE;
    /**
     * API and WEB end with a slash, so the endpoint names below are appended without one.
     */
    private static final String API = BASE + "/api/";
    private static final String WEB = BASE + "/web/";

    private static boolean isTest() {
        // The null check short-circuits before SpUtils is called, so loading Config before the
        // application object exists still yields the test base.
        return BaseApplication.getApplication() == null || SpUtils.getBoolen("api_istest", true);
    }

    // account
    public static final String LoginUrl = BASE + "/oauth/token";
    public static final String ApiLoginUrl = API + "ThirdPartyLogin";
    public static final String RegisterUrl = API + "Register";
    public static final String RegisterNewUrl = API + "RegisterNew";
    public static final String SendSMSForRegisterUrl = API + "SendSMS";
    public static final String CONFIRM_CODE = API + "ConfirmCode";
    public static final String ChangeMobileUrl = API + "ChangeMobile";
    public static final String SubmitPasswordUrl = API + "SubmitPassword";
    public static final String ChangePwdUrl = API + "ChangePwd";
    public static final String ChangeNickNameUrl = API + "ChangeNickName";
    public static final String UserDetailUrl = API + "UserDetail";
    public static final String HeaderImageUrl = API + "HeaderImage";
    /**
     * Ends in ?imei=, so the caller appends the value, e.g. UploadImei + "123" gives
     * BASE/api/UploadImei?imei=123.
     */
    public static final String UploadImei = API + "UploadImei?imei=";

    // home
    public static final String MenuUrl = API + "Menu";
    public static final String MeMenuUrl = API + "MeMenu";
    public static final String ToolUrl = API + "Tools";
    public static final String HomeModuleUrl = API + "HomeModule";
    public static final String MainBannerUrl = API + "MainBanner";
    public static final String HomeFinancilUrl = API + "HomeFinancil";
    public static final String AccountSetUrl = API + "AccountSet";
    public static final String ASNewUrl = API + "AccountSet/New";
    public static final String ASChangeUrl = API + "AccountSet/Change";
    public static final String PreparedByUrl = API + "PreparedBy";
    public static final String MainList = API + "MainList";
    /**
     * Same address as NewsDetailUrl, both WEB + news?id=.
     */
    public static final String ManiListDetail = WEB + "news?id=";
    public static final String getADMessage = API + "AdMessage";

    // web pages
    public static final String HomeHeaderUrl = WEB;
    public static final String ComputerUrl = WEB + "computer";
    public static final String NewsSearchUrl = WEB + "search";
    public static final String NewsDetailUrl = WEB + "news?id=";
    public static final String CourseDetailUrl = WEB + "course?id=";
    public static final String BookDetailUrl = WEB + "book?id=";
    public static final String OrderCourseDetailUrl = WEB + "orderCourse?orderSn=";
    public static final String SHARE_ADDEDTAX_URL = WEB + "share/addedTax";
    public static final String SHARE_ADDEDTAX_RATE_URL = WEB + "share/addedTaxRate";
    public static final String SHARE_INOFCOR_RATE_URL = WEB + "share/inofcorTaxRate";
    public static final String SHARE_SUBCATEGORY_URL = WEB + "share/subCategory?code=";
    public static final String SHARE_SUB_URL = WEB + "share/sub?code=";

    // info
    public static final String InfoTopNewsUrl = API + "News/1010";
    public static final String InfoAccountingUrl = API + "News/1020";
    public static final String InfoTaxManageUrl = API + "News/1030";
    public static final String NewsTopUrl = API + "News/Top?typeId=";
    public static final String NewsAdUrl = API + "NewsAd";
    public static final String CourseBannerUrl = API + "CourseBanner";
    public static final String InfoCoursesUrl = API + "Courses";
    public static final String InfoBooksUrl = API + "Books";

    // content, collections, orders
    public static final String CollectUrl = API + "Collect";
    /**
     * Ends in a bare question mark, so the caller supplies the whole query without a leading ? or
     * &.
     */
    public static final String MyCollectionUrl = API + "MyCollection?";
    public static final String readTask = API + "ReadTask";
    /**
     * Ends in a slash, so the caller appends a path segment.
     */
    public static final String ChangeShareNumUrl = API + "Share/";
    public static final String ISMyOrdersUrl = API + "IsMyOrders?productId=";
    public static final String CheckVersion = API + "CheckVersion?version=";
    public static final String MyOrdersUrl = API + "MyOrders";
    public static final String WxPayUrl = API + "Pay/Wx";
    public static final String AliPayUrl = API + "Pay/Ali";
    public static final String RecordedVideoCourseUrl = API + "RecordedVideoCourse?orderSn=";
    public static final String VideoPlayedUrl = API + "VideoPlayed";
    public static final String VideoProgressUrl = API + "VideoProgress";

    // messages, feedback
    public static final String MsgListUrl = API + "Messages?appUserId=";
    public static final String MsgReadUrl = API + "Messages/Read";
    public static final String MsgDeleteOrRead = API + "Messages/DeleteOrRead";
    public static final String MineFeekBackUrl = API + "FeedBack";

    /**
     * The arguments are concatenated as given, with no encoding; ("7", 3, "9") gives API +
     * Messages/Delete?appUserId=7&ancmSn=3&userSn=9.
     */
    public static String MsgDeleteUrl(String appUserId, int ancmSn, String userSn) {
        return API + "Messages/Delete?appUserId=" + appUserId + "&ancmSn=" + ancmSn + "&userSn=" + userSn;
    }

    // invoices
    public static final String InvoiceUrl = API + "Invoice";
    public static final String InvoiceDeleteUrl = API + "Invoice/Delete";
    public static final String InvoiceTextUrl = API + "Invoice/Text?text=";

    // books
    public static final String ABS_URL = API + "ABS";
    public static final String ABS_DATE = API + "ABS/Date";
    public static final String ABS_SHARE = API + "ABS/Share";
    public static final String ABS_SLA = API + "ABS/SLA";
    public static final String ABS_VOUCHER = API + "ABS/Voucher";

    // red packets and prizes
    public static final String newPeople = API + "RedPacket/NewPeople";
    public static final String SignRedPacket = API + "RedPacket/Sign";
    public static final String OpenRedPacket = API + "RedPacket/Open";
    public static final String OpenShareRedPacket = API + "RedPacket/OpenShare";
    public static final String SetOneShareRedPacket = API + "RedPacket/SetOneShare";
    public static final String RedPacketRecords = API + "RedPacket/Records";
    public static final String withDraw = API + "RedPacket/WithDraw";
    /** The user's coin balance: {"code":1000,"data":<coins>} (MyActivitiesActivity). */
    public static final String MyCoinsUrl = API + "Coins";

    /**
     * A method rather than a constant, but each call returns the same address, built from the API
     * fixed at class load.
     */
    public static String redpackSwitch() {
        return API + "RedPacket/Switch";
    }

    /**
     * date is appended as given, with no encoding or checking.
     */
    public static String AllRedPacketMessage(String date) {
        return API + "RedPacket/All?date=" + date;
    }

    /**
     * Builds a paged query: page 2, size 10 and date d give API +
     * CashPrizes?page=2&size=10&date=d; the ints print in decimal and date goes in unchanged.
     */
    public static String cashPrizesList(int page, int size, String date) {
        return API + "CashPrizes?page=" + page + "&size=" + size + "&date=" + date;
    }
}
