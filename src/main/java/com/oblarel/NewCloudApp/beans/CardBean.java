package com.oblarel.NewCloudApp.beans;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * One option of a picker: an id and the text shown (and read back) for it.
 */
public class CardBean implements IPickerViewData {

    private int id;
    private String text;

    public CardBean(int id, String text) {
        this.id = id;
        this.text = text;
    }

    @Override
    public String getPickerViewText() {
        return text;
    }
}
