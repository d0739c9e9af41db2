package com.dranemex.indoor.adapter;

/**
 * Supplies a wheel with string items by index, their count and the maximum item length.
 */
public interface WheelAdapter {

    /**
     * return wheel categories count
     * @return the count of wheel categories
     */
    int getItemsCount();

    /**
     * return wheel cagtegory item
     * @param index the item index
     * @return the wheel category item
     */
    String getItem(int index);

    /**
     * return maximum item length.
     * @return the maximum item length
     */
    int getMaximumLength();
}
