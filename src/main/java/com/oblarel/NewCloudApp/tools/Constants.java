package com.oblarel.NewCloudApp.tools;

/**
 * Intent extra keys, preference keys and asset names shared by several screens.
 */
public class Constants {
    // intent extras
    public static final String CATEGORY = "category";
    public static final String EXTRE_SUB = "extre_sub";
    public static final String taxQueryItem = "taxQueryItem";
    public static final String taxOtherItem = "taxOtherItem";

    // preference keys (file "lemonacc")
    public static final String newVersion = "newVersion";
    public static final String hasShowRegister = "hasShowRegister";

    // asset base names; CommonUtils.readAssetsJson appends ".json"
    public static final String ADDED_TAX_RATE_JSON = "added_tax_rate";
    /**
     * Only ".json" is appended to these names, so renaming a value means renaming the asset file
     * the same way.
     */
    public static final String INOFCOR_TAX_RATE_JSON = "inofcor_tax_rate";

    /** True while no popup is open: DialogUtil clears it when it shows one and sets it on cancel. */
    public static boolean showDialog = true;
}
