package com.bigkoo.pickerview.model;

/**
 * Stand-in for Android-PickerView: an option item that supplies its own label.
 */
public interface IPickerViewData {

    String getPickerViewText();
}
