/*
 * A tree of public fields: BookData holds Category children, each Category holds Item entries,
 * each Item holds Detail entries, and each Detail holds jie and dai lists of one-string entries.
 */
package com.oblarel.NewCloudApp.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class BookData {
    public int zhunzecode;
    public ArrayList<Category> children;
    public String zhunze;

    /**
     * The nested classes are Serializable but non-static, so each one needs an enclosing BookData
     * instance to be created.
     */
    public class Category implements Serializable{
        public int leibiecode;
        public ArrayList<Item> child;
        public String leibie;
        public String href;
    }

    public class Item implements Serializable{
        public int zileicode;
        public ArrayList<Detail> detail;
        public String zilei;
    }

    public class Detail implements Serializable{
        public ArrayList<Jie> jie;
        public String shumu;
        public ArrayList<Dai> dai;
    }

    public class Jie implements Serializable{
        public String j;
    }

    public class Dai implements Serializable{
        public String d;
    }
}
