/*
 * Holds the settings of one account set: its id, name, industry, tax type and numbers, accounting
 * standard, start year and month, four AdLevel ids, and its create, modify and use records. Every
 * field is private and reached through one setter and one getter, with no checks and no derived
 * values; unset fields stay 0, null or false.
 */
package com.oblarel.NewCloudApp.beans;

public class AccountSet {
    /**
     * AsId is the only int among the naming fields; the name, industry and tax fields are strings.
     */
    private int AsId;
    private String AsName;
    private String AsIndustry;
    private String TaxType;
    private String UnifiedNumber;
    /**
     * TaxNumberS and TaxNumberL are two separate strings, each with its own accessor pair.
     */
    private String TaxNumberS;
    private String TaxNumberL;
    private String AccountingStandard;
    private String CheckNeeded;
    private String FixdAsset;
    private String CashJournal;
    /**
     * FaStartPeroid, AsStartYear and AsStartMonth are strings, so a caller that needs a number
     * must parse them.
     */
    private String FaStartPeroid;
    private String AsStartYear;
    private String AsStartMonth;
    /**
     * AdLevel0Id to AdLevel3Id are four separate ints, each 0 until set.
     */
    private int AdLevel0Id;
    private int AdLevel1Id;
    private int AdLevel2Id;
    private int AdLevel3Id;
    private int UserSn;
    /**
     * The boolean getters add an is prefix to the field name, giving isIsFirstAccount and
     * isIsChangedStartDate.
     */
    private boolean IsFirstAccount;
    /**
     * DateTimeNow and the date fields below are kept as strings and are never parsed here.
     */
    private String DateTimeNow;
    /**
     * CreateBy, ModifyBy and UsedBy are ints, each paired with a string date field.
     */
    private int  CreateBy;
    private String CreateDate;
    private int ModifyBy;
    private String ModifyDate;
    private int UsedBy;
    private String UsedDate;
    /**
     * Permission is a plain int; setPermission stores any value as given.
     */
    private int Permission;
    private boolean IsChangedStartDate;

    public void setAsId(int AsId) {
        this.AsId = AsId;
    }

    public void setAsName(String AsName) {
        this.AsName = AsName;
    }

    public void setAsIndustry(String AsIndustry) {
        this.AsIndustry = AsIndustry;
    }

    public void setTaxType(String TaxType) {
        this.TaxType = TaxType;
    }

    public void setUnifiedNumber(String UnifiedNumber) {
        this.UnifiedNumber = UnifiedNumber;
    }

    public void setTaxNumberS(String TaxNumberS) {
        this.TaxNumberS = TaxNumberS;
    }

    public void setTaxNumberL(String TaxNumberL) {
        this.TaxNumberL = TaxNumberL;
    }

    public void setAccountingStandard(String AccountingStandard) {
        this.AccountingStandard = AccountingStandard;
    }

    public void setCheckNeeded(String CheckNeeded) {
        this.CheckNeeded = CheckNeeded;
    }

    public void setFixdAsset(String FixdAsset) {
        this.FixdAsset = FixdAsset;
    }

    public void setCashJournal(String CashJournal) {
        this.CashJournal = CashJournal;
    }

    public void setFaStartPeroid(String FaStartPeroid) {
        this.FaStartPeroid = FaStartPeroid;
    }

    public void setAsStartYear(String AsStartYear) {
        this.AsStartYear = AsStartYear;
    }

    public void setAsStartMonth(String AsStartMonth) {
        this.AsStartMonth = AsStartMonth;
    }

    public void setAdLevel0Id(int AdLevel0Id) {
        this.AdLevel0Id = AdLevel0Id;
    }

    public void setAdLevel1Id(int AdLevel1Id) {
        this.AdLevel1Id = AdLevel1Id;
    }

    public void setAdLevel2Id(int AdLevel2Id) {
        this.AdLevel2Id = AdLevel2Id;
    }

    public void setAdLevel3Id(int AdLevel3Id) {
        this.AdLevel3Id = AdLevel3Id;
    }

    public void setUserSn(int UserSn) {
        this.UserSn = UserSn;
    }

    /**
     * The boolean setters keep the Is prefix of the field, as in setIsFirstAccount.
     */
    public void setIsFirstAccount(boolean IsFirstAccount) {
        this.IsFirstAccount = IsFirstAccount;
    }

    public void setDateTimeNow(String DateTimeNow) {
        this.DateTimeNow = DateTimeNow;
    }

    public void setCreateBy(int CreateBy) {
        this.CreateBy = CreateBy;
    }

    public void setCreateDate(String CreateDate) {
        this.CreateDate = CreateDate;
    }

    public void setModifyBy(int ModifyBy) {
        this.ModifyBy = ModifyBy;
    }

    public void setModifyDate(String ModifyDate) {
        this.ModifyDate = ModifyDate;
    }

    public void setUsedBy(int UsedBy) {
        this.UsedBy = UsedBy;
    }

    public void setUsedDate(String UsedDate) {
        this.UsedDate = UsedDate;
    }

    public void setPermission(int Permission) {
        this.Permission = Permission;
    }

    public void setIsChangedStartDate(boolean IsChangedStartDate) {
        this.IsChangedStartDate = IsChangedStartDate;
    }

    /**
     * Returns AsId, which is 0 until setAsId is called.
     */
    public int getAsId() {
        return AsId;
    }

    public String getAsName() {
        return AsName;
    }

    public String getAsIndustry() {
        return AsIndustry;
    }

    public String getTaxType() {
        return TaxType;
    }

    public String getUnifiedNumber() {
        return UnifiedNumber;
    }

    public String getTaxNumberS() {
        return TaxNumberS;
    }

    public String getTaxNumberL() {
        return TaxNumberL;
    }

    public String getAccountingStandard() {
        return AccountingStandard;
    }

    public String getCheckNeeded() {
        return CheckNeeded;
    }

    public String getFixdAsset() {
        return FixdAsset;
    }

    public String getCashJournal() {
        return CashJournal;
    }

    public String getFaStartPeroid() {
        return FaStartPeroid;
    }

    public String getAsStartYear() {
        return AsStartYear;
    }

    public String getAsStartMonth() {
        return AsStartMonth;
    }

    public int getAdLevel0Id() {
        return AdLevel0Id;
    }

    public int getAdLevel1Id() {
        return AdLevel1Id;
    }

    public int getAdLevel2Id() {
        return AdLevel2Id;
    }

    public int getAdLevel3Id() {
        return AdLevel3Id;
    }

    public int getUserSn() {
        return UserSn;
    }

    /**
     * Returns IsFirstAccount, which is false until setIsFirstAccount is called.
     */
    public boolean isIsFirstAccount() {
        return IsFirstAccount;
    }

    public String getDateTimeNow() {
        return DateTimeNow;
    }

    public int getCreateBy() {
        return CreateBy;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public int getModifyBy() {
        return ModifyBy;
    }

    public String getModifyDate() {
        return ModifyDate;
    }

    public int getUsedBy() {
        return UsedBy;
    }

    public String getUsedDate() {
        return UsedDate;
    }

    public int getPermission() {
        return Permission;
    }

    /**
     * Returns IsChangedStartDate, which is false until its setter runs.
     */
    public boolean isIsChangedStartDate() {
        return IsChangedStartDate;
    }
}
