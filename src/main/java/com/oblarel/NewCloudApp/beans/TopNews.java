/*
 * Mutable holder for one news article's data plus a list of NewsListEntity links, each pairing a
 * typeID with an articleID. Every field is read and written only through its own getter and
 * setter, with no validation or derived values, so calls may come in any order. Fields never set
 * keep Java defaults: 0 for the int and long fields, false for top, and null for the rest.
 */
package com.oblarel.NewCloudApp.beans;

import java.util.List;

public class TopNews {
    private int articleID;
    private int dispType;
    private String title;
    private String author;
    private String editDate;
    private String source;
    private String picOne;
    private String picTwo;
    private String picThree;
    /**
     * startReadTimes and realReadTimes are separate ints, and nothing here adds them, so a caller
     * that wants their sum must compute it.
     */
    private int startReadTimes;
    private int realReadTimes;
    /**
     * startLikeTimes is an int, but realLikeTimes and commentTimes are Object, so those two may be
     * null or a non-numeric type and need a check before arithmetic.
     */
    private int startLikeTimes;
    private Object realLikeTimes;
    private Object commentTimes;
    /**
     * topFlag and the boolean top further down are independent fields; setting one never updates
     * the other, so they can disagree.
     */
    private int topFlag;
    private Object topDate;
    private int createBy;
    private String createDate;
    private int modifiedBy;
    /**
     * The accessors keep this spelling, getModifyedDate and setModifyedDate, so code that looks up
     * by name must use it as is.
     */
    private String modifyedDate;
    private Object newsDetail;
    private String tag;
    private List<NewsListEntity> newsList;

    /**
     * top, createTime, link and loadTime are kept apart from the fields above them, and none of
     * them is filled from those fields by this class.
     */
    private boolean top;
    /**
     * createTime and loadTime are longs, unlike the String createDate, so they allow numeric
     * comparison, for example loadTime - createTime; this class never derives them from
     * createDate.
     */
    private long createTime;
    private String link;
    private long loadTime;

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public void setArticleID(int articleID) {
        this.articleID = articleID;
    }

    public void setDispType(int dispType) {
        this.dispType = dispType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setEditDate(String editDate) {
        this.editDate = editDate;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPicOne(String picOne) {
        this.picOne = picOne;
    }

    public void setPicTwo(String picTwo) {
        this.picTwo = picTwo;
    }

    public void setPicThree(String picThree) {
        this.picThree = picThree;
    }

    public void setStartReadTimes(int startReadTimes) {
        this.startReadTimes = startReadTimes;
    }

    public void setRealReadTimes(int realReadTimes) {
        this.realReadTimes = realReadTimes;
    }

    public void setStartLikeTimes(int startLikeTimes) {
        this.startLikeTimes = startLikeTimes;
    }

    public void setRealLikeTimes(Object realLikeTimes) {
        this.realLikeTimes = realLikeTimes;
    }

    public void setCommentTimes(Object commentTimes) {
        this.commentTimes = commentTimes;
    }

    public void setTopFlag(int topFlag) {
        this.topFlag = topFlag;
    }

    public void setTopDate(Object topDate) {
        this.topDate = topDate;
    }

    public void setCreateBy(int createBy) {
        this.createBy = createBy;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setModifiedBy(int modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifyedDate(String modifyedDate) {
        this.modifyedDate = modifyedDate;
    }

    public void setNewsDetail(Object newsDetail) {
        this.newsDetail = newsDetail;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setNewsList(List<NewsListEntity> newsList) {
        this.newsList = newsList;
    }

    public int getArticleID() {
        return articleID;
    }

    public int getDispType() {
        return dispType;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getEditDate() {
        return editDate;
    }

    public String getSource() {
        return source;
    }

    public String getPicOne() {
        return picOne;
    }

    public String getPicTwo() {
        return picTwo;
    }

    public String getPicThree() {
        return picThree;
    }

    public int getStartReadTimes() {
        return startReadTimes;
    }

    public int getRealReadTimes() {
        return realReadTimes;
    }

    public int getStartLikeTimes() {
        return startLikeTimes;
    }

    public Object getRealLikeTimes() {
        return realLikeTimes;
    }

    public Object getCommentTimes() {
        return commentTimes;
    }

    public int getTopFlag() {
        return topFlag;
    }

    public Object getTopDate() {
        return topDate;
    }

    public int getCreateBy() {
        return createBy;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getModifiedBy() {
        return modifiedBy;
    }

    public String getModifyedDate() {
        return modifyedDate;
    }

    public Object getNewsDetail() {
        return newsDetail;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Returns the list given to setNewsList, not a copy, so changes made through either reference
     * are shared; it is null until set.
     */
    public List<NewsListEntity> getNewsList() {
        return newsList;
    }

    /**
     * Static nested class, so entries can be built as new TopNews.NewsListEntity() without a
     * TopNews instance. Its articleID is separate from the outer articleID, and nothing links the
     * two.
     */
    public static class NewsListEntity {
        private int typeID;
        private int articleID;

        public void setTypeID(int typeID) {
            this.typeID = typeID;
        }

        public void setArticleID(int articleID) {
            this.articleID = articleID;
        }

        public int getTypeID() {
            return typeID;
        }

        public int getArticleID() {
            return articleID;
        }
    }
}
