/*
 * A Serializable record of public string fields plus a list of Child entries; TaxShipAdapter reads
 * shuimu and each child's year, pushuilv and youshuilv.
 */
package com.oblarel.NewCloudApp.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class AddedTax implements Serializable{

    public String shuimu;
    public String beizhu;
    public String shuie;
    public ArrayList<Child> child;
    public String shuilv;
    public String kcs;
    public String shareurl;

    /**
     * Non-static, so each Child keeps a reference to its enclosing AddedTax.
     */
    public class Child implements Serializable{
        public String year;
        public String hanyns;
        public String buhanyns;
        public String pushuilv;
        public String youshuilv;
        public String kcs;
        public String shuilv;
        public String jiesuh;
    }
}
