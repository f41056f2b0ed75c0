/*
 * A value object for one good: equality and hashing cover all five fields, so two goods match only
 * when id, name, icon, price and url all agree.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

import java.util.Objects;

/**
 * One of a live ad's goods: its own ad, shown as a card that opens the goods page (url).
 */
public class LiveVideoGood {
    private int adId;
    private String adName;
    private String icon;
    private String price;
    private String url;

    public int getAdId() {
        return adId;
    }

    public String getAdName() {
        return adName;
    }

    public String getIcon() {
        return icon;
    }

    public String getPrice() {
        return price;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) is false without a separate check.
        if (!(o instanceof LiveVideoGood)) return false;
        LiveVideoGood good = (LiveVideoGood) o;
        // Objects.equals treats two null strings as equal, so goods with missing fields still
        // compare.
        return adId == good.adId && Objects.equals(adName, good.adName) && Objects.equals(icon, good.icon)
                && Objects.equals(price, good.price) && Objects.equals(url, good.url);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal goods get equal hash codes.
        return Objects.hash(adId, adName, icon, price, url);
    }
}
