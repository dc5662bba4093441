/*
 * Turns JSON text from the server into lists of beans, sharing one static Gson instance. Most
 * methods pull an array from a fixed key path with org.json, turn it back into text and let Gson
 * map it through a TypeToken. Others walk the array by hand and fill each bean through its
 * setters, using opt* getters for optional fields. JSONException is caught and printed, and the
 * method then returns whatever list it holds: null for parseAccountSet and parseFinancil, or an
 * empty or partly filled list for the rest. Exceptions thrown by Gson itself are caught only in
 * jsonToArrayList.
 */
package com.oblarel.NewCloudApp.tools;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.oblarel.NewCloudApp.beans.AccountSet;
import com.oblarel.NewCloudApp.beans.AdWeight;
import com.oblarel.NewCloudApp.beans.CheckRedPacket;
import com.oblarel.NewCloudApp.beans.Collects;
import com.oblarel.NewCloudApp.beans.HomeFinancil;
import com.oblarel.NewCloudApp.beans.HomeModule;
import com.oblarel.NewCloudApp.beans.HomeModules;
import com.oblarel.NewCloudApp.beans.Invoice;
import com.oblarel.NewCloudApp.beans.MsgNotifications;
import com.oblarel.NewCloudApp.beans.Orders;
import com.oblarel.NewCloudApp.beans.Product;
import com.oblarel.NewCloudApp.beans.ProductType;
import com.oblarel.NewCloudApp.beans.SliderMenu;
import com.oblarel.NewCloudApp.beans.Tools;
import com.oblarel.NewCloudApp.beans.TopNews;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Log tag for Logger.e in jsonToArrayList.
     */
    private static String TAG = JsonUtils.class.getSimpleName();

    /**
     * One public, mutable Gson instance shared by every method here; assigning a new one changes
     * how all of them parse. Gson instances are thread-safe.
     */
    public static Gson gson = new Gson();

    /**
     * json字符串转bean
     */
    public static <T> T toBean(String jsonString, Class<T> beanClass) {
        // Malformed input makes Gson throw, and that exception reaches the caller.
        T t = gson.fromJson(jsonString, beanClass);
        return t;
    }

    /**
     * bean转String
     */
    public static String toString(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * 将gsonString 转成 泛型bean
     *
     * @param gsonString String
     * @param cls   Class<T> bean
     */
    public static <T> ArrayList<T> jsonToArrayList(String gsonString,Class<T> cls){
        ArrayList<T> list = null;
        try {
            // Parses into generic JsonObjects first and then converts each one with cls, because a
            // TypeToken cannot capture the runtime T after erasure.
            Type type = new TypeToken<ArrayList<JsonObject>>() {}.getType();
            // If this parse throws, list is still null and null is returned. If a later element
            // fails to convert, the elements converted so far are returned.
            ArrayList<JsonObject> jsonObjects = new Gson().fromJson(gsonString,type);
            list = new ArrayList<T>();
            for (JsonObject jsonObject : jsonObjects) {
                list.add(gson.fromJson(jsonObject, cls));
            }
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
        return list;
    }

    /**
     * 账套信息解析
     */
    public static List<AccountSet> parseAccountSet(String jsonContent) {
        // Stays null when the input is not an object or has no "value" array, because the
        // JSONException is caught.
        List<AccountSet> lisAccount = null;
        try {
            JSONObject cloudInfo = new JSONObject(jsonContent);
            // Expects input shaped like {"value":[…]}; a missing or non-array "value" throws
            // JSONException.
            JSONArray obj = cloudInfo.getJSONArray("value");
            // 利用由于gson转换list数据的时候需要把type信息传入方法
            TypeToken<List<AccountSet>> typeToken = new TypeToken<List<AccountSet>>() {
            };
            // The org.json array is turned back into text so Gson can map it with the list type; a
            // Gson mapping failure is not caught here.
            lisAccount = gson.fromJson(obj.toString(), typeToken.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lisAccount;
    }

    /**
     * 金融信息解析
     */
    public static List<HomeFinancil> parseFinancil(String jsonContent) {
        // Same shape and failure behaviour as parseAccountSet: it needs a "value" array and
        // returns null on JSONException.
        List<HomeFinancil> lisFin = null;
        try {
            JSONObject cloudInfo = new JSONObject(jsonContent);
            JSONArray obj = cloudInfo.getJSONArray("value");
            // 利用由于gson转换list数据的时候需要把type信息传入方法
            TypeToken<List<HomeFinancil>> typeToken = new TypeToken<List<HomeFinancil>>() {
            };
            lisFin = gson.fromJson(obj.toString(), typeToken.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lisFin;
    }


    /**
     * 侧滑菜单数据解析
     */
    public static List<SliderMenu> parseSlideMenu(String jsonContent) {

        // Items parsed before a failing element are kept, so a partial list can be returned.
        List<SliderMenu> listSliderMenu = new ArrayList<SliderMenu>();
        try {
            JSONArray cloudInfos = new JSONArray(jsonContent);
            for (int i = 0; i < cloudInfos.length(); i++) {
                JSONObject cloudInfo = cloudInfos.getJSONObject(i);

                // optInt falls back to 0 and optString to "" when a key is missing, so only
                // "icons" is required.
                int parent = cloudInfo.optInt("parent");
                int id = cloudInfo.optInt("id");
                String title = cloudInfo.optString("title");
                String imageBaseUrl = cloudInfo.optString("imageBaseUrl");
                String targetUrl = cloudInfo.optString("targetUrl");
                // Uses the second icon (index 1); an "icons" array with fewer than two entries
                // throws and ends the loop with the items gathered so far.
                JSONObject obj = cloudInfo.getJSONArray("icons").getJSONObject(1);
                String url = obj.optString("url");

                SliderMenu sliderMenu = new SliderMenu();
                sliderMenu.setParent(parent);
                sliderMenu.setId(id);
                sliderMenu.setTitle(title);
                sliderMenu.setImageBaseUrl(imageBaseUrl);
                sliderMenu.setTargetUrl(targetUrl);
                sliderMenu.setUrl(url);

                listSliderMenu.add(sliderMenu);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listSliderMenu;
    }

    /**
     * 首页模板设置
     */
    public static List<HomeModules> parseHomeModules(String jsonContent) {
        // Expects a top-level array whose elements each carry "title" and a "modules" array.
        List<HomeModules> listHomeModule = new ArrayList<HomeModules>();

        try {
            JSONArray articles = new JSONArray(jsonContent);

            for (int i = 0; i < articles.length(); i++) {
                JSONObject obj = articles.getJSONObject(i);

                String title = obj.optString("title");

                List<HomeModule> listModule = new ArrayList<HomeModule>();
                // The empty list made on the line above is replaced by whatever parseHomeModule
                // returns.
                listModule = parseHomeModule(obj);

                HomeModules homeModules = new HomeModules();
                homeModules.setTitle(title);
                homeModules.setModules(listModule);

                listHomeModule.add(homeModules);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listHomeModule;
    }

    public static List<HomeModule> parseHomeModule(JSONObject obj) {
        List<HomeModule> lis = new ArrayList<HomeModule>();

        try {
            // A missing "modules" key leaves the empty list, so that group gets no modules rather
            // than failing the whole parse.
            JSONArray array = obj.getJSONArray("modules");
            // 利用由于gson转换list数据的时候需要把type信息传入方法
            TypeToken<List<HomeModule>> typeToken = new TypeToken<List<HomeModule>>() {
            };
            // Gson replaces the list; a Gson mapping failure here reaches parseHomeModules'
            // caller.
            lis = gson.fromJson(array.toString(), typeToken.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lis;
    }

    /**
     * 我的页面增值工具设置
     */
    public static List<Tools> parseTools(String jsonContent) {

        // Items before a failing element are kept, as in parseSlideMenu.
        List<Tools> listTool = new ArrayList<Tools>();
        try {
            JSONArray tools = new JSONArray(jsonContent);
            for (int i = 0; i < tools.length(); i++) {
                JSONObject tool = tools.getJSONObject(i);

                int id = tool.optInt("id");
                String title = tool.optString("title");
                String imageBaseUrl = tool.optString("imageBaseUrl");
                String targetUrl = tool.optString("targetUrl");
                // Uses the third icon (index 2); fewer than three entries throws and ends the loop
                // early.
                JSONObject objec = tool.getJSONArray("icons").getJSONObject(2);
                String iconUrl = objec.optString("url");

                Tools tools2 = new Tools();
                tools2.setId(id);
                tools2.setTitle(title);
                tools2.setImageBaseUrl(imageBaseUrl);
                tools2.setTargetUrl(targetUrl);
                tools2.setIconsUrl(iconUrl);

                listTool.add(tools2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listTool;
    }

    /**
     * 头条上的新闻设置
     */
    public static List<TopNews> parseTopNews(String jsonContent) {
        List<TopNews> listTop = new ArrayList<TopNews>();
        try {
            // Expects a top-level array; anything else ends in the catch and returns the empty
            // list.
            JSONArray values = new JSONArray(jsonContent);
            // 利用由于gson转换list数据的时候需要把type信息传入方法
            TypeToken<List<TopNews>> typeToken = new TypeToken<List<TopNews>>() {
            };
            listTop = gson.fromJson(values.toString(), typeToken.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listTop;
    }

    /**
     * 首页教程数据处理
     */
    public static List<ProductType> parseCourses(String jsonContent) {

        List<ProductType> listCourse = new ArrayList<ProductType>();

        try {
            JSONObject obj = new JSONObject(jsonContent);
            // Expects {"data":{"productTypeList":[…]}}; a missing step at either level returns the
            // empty list.
            JSONArray courses = obj.getJSONObject("data").getJSONArray("productTypeList");
            // 利用由于gson转换list数据的时候需要把type信息传入方法
            TypeToken<List<ProductType>> typeToken = new TypeToken<List<ProductType>>() {
            };
            listCourse = gson.fromJson(courses.toString(), typeToken.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listCourse;
    }

    /**
     * 商品数据处理
     */
    public static List<Product> parseBooks(String jsonContent) {
        List<Product> listBook = new ArrayList<Product>();
        try {
            JSONObject obj = new JSONObject(jsonContent);
            // Expects {"data":{"data":[…]}}, an array nested under two keys both named "data".
            JSONArray products = obj.getJSONObject("data").getJSONArray("data");
            // 利用由于gson转换list数据的时候需要把type信息传入方法
            TypeToken<List<Product>> typeToken = new TypeToken<List<Product>>() {
            };
            listBook = gson.fromJson(products.toString(), typeToken.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listBook;
    }

    public static List<AdWeight> parseAds(String jsonContent) {
        List<AdWeight> listAds = new ArrayList<AdWeight>();
        try {
            // Parsing into a JSONArray and back means input that is not an array returns the empty
            // list instead of reaching Gson.
            JSONArray ads = new JSONArray(jsonContent);

            TypeToken<List<AdWeight>> typeToken = new TypeToken<List<AdWeight>>() {
            };
            listAds = gson.fromJson(ads.toString(), typeToken.getType());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listAds;
    }

    /**
     * Takes the menus of the first two top-level elements in order and flattens them into one
     * list.
     */
    public static List<MeMenus> parseMeMenus(String jsonContent) {
        List<MeMenus> list = new ArrayList<MeMenus>();

        try {
            JSONArray cloudInfos = new JSONArray(jsonContent);
            // Reads exactly indexes 0 and 1 whatever the array's length; with only one element,
            // index 1 throws and the menus from the first are returned.
            for (int i = 0; i < 2; i++) {
                JSONArray array = cloudInfos.getJSONObject(i).getJSONArray("menus");
                for (int j = 0; j < array.length(); j++) {
                    JSONObject obj = array.getJSONObject(j);
                    MeMenus meMenus = new MeMenus();
                    meMenus.setId(obj.optInt("id"));
                    meMenus.setTitle(obj.optString("title"));
                    // Joins the base with the second icon's url directly, adding no separator;
                    // base "img/" and url "a.png" give "img/a.png".
                    String url = obj.optString("imageBaseUrl") + obj.getJSONArray("icons").getJSONObject(1).optString("url");
                    meMenus.setIconsUrl(url);

                    list.add(meMenus);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<MsgNotifications> parseMsgNotification(String jsonContent) {
        List<MsgNotifications> listMsgNotification = new ArrayList<MsgNotifications>();

        try {
            JSONObject obj = new JSONObject(jsonContent);
            // Expects {"data":[…]}.
            JSONArray arrays = obj.getJSONArray("data");
            // 利用由于gson转换list数据的时候需要把type信息传入方法
            TypeToken<List<MsgNotifications>> typeToken = new TypeToken<List<MsgNotifications>>() {
            };
            listMsgNotification = gson.fromJson(arrays.toString(), typeToken.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listMsgNotification;
    }

    public static List<Collects> parseCollects(String jsonContent) {
        List<Collects> list = new ArrayList<Collects>();

        try {
            JSONObject json = new JSONObject(jsonContent);
            JSONArray cloudInfos = json.getJSONArray("data");
            for (int i = 0; i < cloudInfos.length(); i++) {
                JSONObject obj = cloudInfos.getJSONObject(i);
                Collects collects = new Collects();
                // colType chooses which body fields are read. 1001 takes title and picOne. 1002 or
                // 1004 take prodType, prodName, smallPic and price. Any other value sets only
                // colType and itemId.
                int colType = obj.optInt("colType");
                collects.setColType(colType);
                collects.setItemId(obj.optInt("itemId"));

                // "body" is required for every item; a missing body throws and ends the loop with
                // the items parsed so far.
                JSONObject jObj = obj.getJSONObject("body");
                if (colType == 1001) {
                    collects.setTitle(jObj.optString("title"));
                    collects.setPic(jObj.optString("picOne"));
                } else if (colType == 1002 || colType == 1004) {
                    collects.setProdType(jObj.optInt("prodType"));
                    collects.setTitle(jObj.optString("prodName"));
                    collects.setPic(jObj.optString("smallPic"));
                    collects.setPrice(jObj.optString("price"));
                }

                list.add(collects);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    public static List<Orders> parseOrders(String jsonContent) {
        List<Orders> listOrders = new ArrayList<Orders>();

        try {
            JSONObject obj = new JSONObject(jsonContent);
            // Same nested {"data":{"data":[…]}} shape as parseBooks.
            JSONArray array = obj.getJSONObject("data").getJSONArray("data");

            // 利用由于gson转换list数据的时候需要把type信息传入方法
            TypeToken<List<Orders>> typeToken = new TypeToken<List<Orders>>() {
            };
            listOrders = gson.fromJson(array.toString(), typeToken.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listOrders;
    }

    public static List<Invoice> parseInvoices(String jsonContent) {
        List<Invoice> listInvoice = new ArrayList<Invoice>();
        try {
            JSONObject obj = new JSONObject(jsonContent);
            // Here the list sits under "msg", not "data".
            JSONArray array = obj.getJSONArray("msg");

            // 利用由于gson转换list数据的时候需要把type信息传入方法
            TypeToken<List<Invoice>> typeToken = new TypeToken<List<Invoice>>() {
            };
            listInvoice = gson.fromJson(array.toString(), typeToken.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listInvoice;
    }

    public static List<CheckRedPacket> checkRedPackets(String jsonContent) {
        List<CheckRedPacket> listCheckRedPacket = new ArrayList<CheckRedPacket>();

        try {
            JSONObject obj = new JSONObject(jsonContent);
            // Expects {"data":[…]}; failure returns the empty list.
            JSONArray array = obj.getJSONArray("data");

            // 利用由于gson转换list数据的时候需要把type信息传入方法
            TypeToken<List<CheckRedPacket>> typeToken = new TypeToken<List<CheckRedPacket>>() {
            };
            listCheckRedPacket = gson.fromJson(array.toString(), typeToken.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listCheckRedPacket;
    }
}
