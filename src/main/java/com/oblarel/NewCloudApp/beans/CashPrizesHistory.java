/*
 * Read-only model of the prize redemption history answer: DataBeanX stands for the outer data
 * object, and each DataBean pairs the prize (ProductBean) with the delivery contact (ParizeBean).
 * Every class has getters only, so nothing here changes a value after it is built, and the field
 * names follow the keys in the class comment's JSON.
 */
package com.oblarel.NewCloudApp.beans;

/**
 * Prize redemption history: {"data":{"data":[{"product":{...},"parize":{...}}]}}.
 */
public class CashPrizesHistory {

    public static class DataBeanX {

        /**
         * One redemption: the prize and the delivery contact given for it.
         */
        public static class DataBean {
            private ProductBean product;
            /**
             * Spelled parize to match the key in the class comment's JSON, so keep the spelling if
             * the field is touched.
             */
            private ParizeBean parize;

            public ProductBean getProduct() {
                return product;
            }

            public ParizeBean getParize() {
                return parize;
            }

            public static class ProductBean {
                private String bigPic;
                private String smallPic;
                private String prodName;
                /**
                 * A double, so a price with decimals keeps them, and any rounding or formatting
                 * for display is left to callers.
                 */
                private double price;
                // 1 = a real item that is posted, so it has an address.
                private int expressNeeded;

                public String getBigPic() {
                    return bigPic;
                }

                public String getSmallPic() {
                    return smallPic;
                }

                public String getProdName() {
                    return prodName;
                }

                public double getPrice() {
                    return price;
                }

                public int getExpressNeeded() {
                    return expressNeeded;
                }
            }

            /**
             * The person, phone and address the prize goes to, all as text; a key absent from the
             * answer leaves its field at the Java default, null.
             */
            public static class ParizeBean {
                private String contact;
                private String contactPhone;
                private String contactAddress;

                public String getContact() {
                    return contact;
                }

                public String getContactPhone() {
                    return contactPhone;
                }

                public String getContactAddress() {
                    return contactAddress;
                }
            }
        }
    }
}
