/*
 * Pairs one Advertisement with an int weight through plain accessors; until set, the advertisement
 * is null and the weight is 0.
 */
package com.oblarel.NewCloudApp.beans;

public class AdWeight {
    private Advertisement advertisement;
    private int weight;//权重

    public void setAdvertisement(Advertisement advertisement) {
        this.advertisement = advertisement;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public Advertisement getAdvertisement() {
        return advertisement;
    }

    public int getWeight() {
        return weight;
    }
}
