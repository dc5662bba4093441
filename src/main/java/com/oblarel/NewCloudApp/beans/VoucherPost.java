/*
 * Holds a voucher as a whole: header values such as the date, number, note and attachment count,
 * plus the list of VoucherLinePost entries that make up its lines. Each field has a plain getter
 * and setter and nothing is computed, so total is stored as given and is not derived from the
 * lines.
 */
package com.oblarel.NewCloudApp.beans;

import java.util.List;

public class VoucherPost {
    private int Attachments;
    private String CurrentPId;
    private String EditType;
    private String FileId;
    private String Note;
    private int total;
    private String VDate;
    private int VgId;
    private String VId;
    private int VNum;
    /**
     * The list reference is stored as passed, with no copy, so later changes to that list show
     * through getVoucherLines. It is null until setVoucherLines is called.
     */
    private List<VoucherLinePost> VoucherLines ;

    public void setAttachments(int Attachments){
        this.Attachments=Attachments;
    }
    public void setCurrentPId(String CurrentPId){
        this.CurrentPId=CurrentPId;
    }
    public void setEditType(String EditType){
        this.EditType=EditType;
    }
    public void setFileId(String FileId){
        this.FileId=FileId;
    }
    public void setNote(String Note){
        this.Note=Note;
    }
    public void setTotal(int total){
        this.total=total;
    }
    public void setVDate(String VDate){
        this.VDate=VDate;
    }
    public void setVgId(int VgId){
        this.VgId=VgId;
    }
    public void setVId(String VId){
        this.VId=VId;
    }
    public void setVNum(int VNum){
        this.VNum=VNum;
    }
    public void setVoucherLines(List<VoucherLinePost> VoucherLines){
        this.VoucherLines=VoucherLines;
    }


    public int  getAttachments(){
        return this.Attachments;
    }
    public String getCurrentPId(){
        return this.CurrentPId;
    }
    public String getEditType(){
        return this.EditType;
    }
    public String getFileId(){
        return this.FileId;
    }
    public String getNote(){
        return this.Note;
    }
    public int  getTotal(){
        return this.total;
    }
    public String getVDate(){
        return this.VDate;
    }
    public int getVgId(){
        return this.VgId;
    }
    public String getVId(){
        return this.VId;
    }
    public int getVNum(){
        return this.VNum;
    }
    public List<VoucherLinePost> getVoucherLines(){
        return this.VoucherLines;
    }

}
