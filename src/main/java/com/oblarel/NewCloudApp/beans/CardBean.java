package com.oblarel.NewCloudApp.beans;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * One option of a picker: the text shown (and read back) for it; the callers' id is not kept.
 */
public class CardBean implements IPickerViewData {

    private String text;

    public CardBean(int id, String text) {
        this.text = text;
    }

    /**
     * The picker shows this text and reads it back, so options with equal text look the same.
     */
    @Override
    public String getPickerViewText() {
        return text;
    }
}
