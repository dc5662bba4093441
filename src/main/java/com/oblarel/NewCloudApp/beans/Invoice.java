/*
 * Holds one invoice as plain mutable state: a header of identifiers, dates, party names and
 * totals, plus a list of DlistEntity line items reached through getDlist. Each setter stores its
 * argument as given and each getter returns the stored value, with no checks, conversion or
 * computation between fields. Money and quantity figures come in pairs, a double and a String
 * ending in Show, and nothing in the class keeps the two members of a pair in step. Until a setter
 * runs, reference fields read as null, int fields as 0 and double fields as 0.0.
 */
package com.oblarel.NewCloudApp.beans;

import java.util.List;

public class Invoice {

    // invoice code
    private String fpdm;
    // invoice number
    private String fphm;
    // issue date
    private String kprq;
    /**
     * Plain int, so an invoice whose mark was never set reads as 0 and cannot be told apart from
     * one explicitly set to 0.
     */
    private int voidMark;
    // buyer name
    private String goumaimingcheng;
    // seller name
    private String xiaoshoufangmingcheng;
    /**
     * totallShow, totalTaxShow and totallAmmountShow are separate strings from their double
     * counterparts; calling setTotall(12.5) leaves totallShow unchanged, so a caller that changes
     * a number must also set its Show text.
     */
    private String totallShow;
    private double totall;
    private String totalTaxShow;
    private double totalTax;
    private String totallAmmountShow;
    private double totallAmmount;
    /**
     * Declared as Object, as are b_address and s_address, so any value can be stored and callers
     * must check or cast what the getter returns.
     */
    private Object typename;
    private String fapiaoxinxi;
    private String utcdate;
    private String b_num;
    private Object b_address;
    private String s_num;
    private Object s_address;
    /**
     * Null until setDlist is called; the setter keeps the caller's list reference rather than a
     * copy, so later changes to that list show through getDlist.
     */
    private List<DlistEntity> dlist;

    public void setFpdm(String fpdm) {
        this.fpdm = fpdm;
    }

    public void setFphm(String fphm) {
        this.fphm = fphm;
    }

    public void setKprq(String kprq) {
        this.kprq = kprq;
    }

    public void setVoidMark(int voidMark) {
        this.voidMark = voidMark;
    }

    public void setGoumaimingcheng(String goumaimingcheng) {
        this.goumaimingcheng = goumaimingcheng;
    }

    public void setXiaoshoufangmingcheng(String xiaoshoufangmingcheng) {
        this.xiaoshoufangmingcheng = xiaoshoufangmingcheng;
    }

    public void setTotallShow(String totallShow) {
        this.totallShow = totallShow;
    }

    public void setTotall(double totall) {
        this.totall = totall;
    }

    public void setTotalTaxShow(String totalTaxShow) {
        this.totalTaxShow = totalTaxShow;
    }

    public void setTotalTax(double totalTax) {
        this.totalTax = totalTax;
    }

    public void setTotallAmmountShow(String totallAmmountShow) {
        this.totallAmmountShow = totallAmmountShow;
    }

    public void setTotallAmmount(double totallAmmount) {
        this.totallAmmount = totallAmmount;
    }

    public void setTypename(Object typename) {
        this.typename = typename;
    }

    public void setFapiaoxinxi(String fapiaoxinxi) {
        this.fapiaoxinxi = fapiaoxinxi;
    }

    public void setUtcdate(String utcdate) {
        this.utcdate = utcdate;
    }

    public void setB_num(String b_num) {
        this.b_num = b_num;
    }

    public void setB_address(Object b_address) {
        this.b_address = b_address;
    }

    public void setS_num(String s_num) {
        this.s_num = s_num;
    }

    public void setS_address(Object s_address) {
        this.s_address = s_address;
    }

    public void setDlist(List<DlistEntity> dlist) {
        this.dlist = dlist;
    }

    public String getFpdm() {
        return fpdm;
    }

    public String getFphm() {
        return fphm;
    }

    public String getKprq() {
        return kprq;
    }

    public int getVoidMark() {
        return voidMark;
    }

    public String getGoumaimingcheng() {
        return goumaimingcheng;
    }

    public String getXiaoshoufangmingcheng() {
        return xiaoshoufangmingcheng;
    }

    public String getTotallShow() {
        return totallShow;
    }

    public double getTotall() {
        return totall;
    }

    public String getTotalTaxShow() {
        return totalTaxShow;
    }

    public double getTotalTax() {
        return totalTax;
    }

    public String getTotallAmmountShow() {
        return totallAmmountShow;
    }

    public double getTotallAmmount() {
        return totallAmmount;
    }

    public Object getTypename() {
        return typename;
    }

    public String getFapiaoxinxi() {
        return fapiaoxinxi;
    }

    public String getUtcdate() {
        return utcdate;
    }

    public String getB_num() {
        return b_num;
    }

    public Object getB_address() {
        return b_address;
    }

    public String getS_num() {
        return s_num;
    }

    public Object getS_address() {
        return s_address;
    }

    public List<DlistEntity> getDlist() {
        return dlist;
    }

    /**
     * One line item of the invoice; static, so it can be created and filled on its own before
     * being placed in the list given to setDlist.
     */
    public static class DlistEntity {

        /**
         * Plain int defaulting to 0; nothing here checks that order values across dlist are unique
         * or in sequence.
         */
        private int order;
        private String content;
        // model
        private String xinghao;
        // unit
        private String danwei;
        /**
         * Each double here (mount, price, amount, taxRate, taxMount) has its own Show string, and
         * no member derives amount or taxMount from the others, so mount 2 and price 3.5 do not
         * make amount 7 unless the caller sets it.
         */
        private double mount;
        private String mountShow;
        private String priceShow;
        private double price;
        private String amountShow;
        private double amount;
        private String taxRateShow;
        /**
         * Stored exactly as passed; the class does not fix whether the rate is a fraction or a
         * percent, and taxRateShow is not derived from it.
         */
        private double taxRate;
        private String taxMountShow;
        private double taxMount;

        public void setOrder(int order) {
            this.order = order;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setXinghao(String xinghao) {
            this.xinghao = xinghao;
        }

        public void setDanwei(String danwei) {
            this.danwei = danwei;
        }

        public void setMount(double mount) {
            this.mount = mount;
        }

        public void setMountShow(String mountShow) {
            this.mountShow = mountShow;
        }

        public void setPriceShow(String priceShow) {
            this.priceShow = priceShow;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setAmountShow(String amountShow) {
            this.amountShow = amountShow;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setTaxRateShow(String taxRateShow) {
            this.taxRateShow = taxRateShow;
        }

        public void setTaxRate(double taxRate) {
            this.taxRate = taxRate;
        }

        public void setTaxMountShow(String taxMountShow) {
            this.taxMountShow = taxMountShow;
        }

        public void setTaxMount(double taxMount) {
            this.taxMount = taxMount;
        }

        public int getOrder() {
            return order;
        }

        public String getContent() {
            return content;
        }

        public String getXinghao() {
            return xinghao;
        }

        public String getDanwei() {
            return danwei;
        }

        public double getMount() {
            return mount;
        }

        public String getMountShow() {
            return mountShow;
        }

        public String getPriceShow() {
            return priceShow;
        }

        public double getPrice() {
            return price;
        }

        public String getAmountShow() {
            return amountShow;
        }

        public double getAmount() {
            return amount;
        }

        public String getTaxRateShow() {
            return taxRateShow;
        }

        public double getTaxRate() {
            return taxRate;
        }

        public String getTaxMountShow() {
            return taxMountShow;
        }

        public double getTaxMount() {
            return taxMount;
        }
    }
}
