package com.meltara.speech.voicereadsdk.bean.resp;

/**
 * The answer to a read start (uploadReadStart): the page to read and how it opens (see AdvertRead.openType).
 */
public class UploadReadStartResult {
    private String readUrl;
    /**
     * This takes the same values as AdvertRead.openType, so both are read the same way.
     */
    private int openType;

    public String getReadUrl() {
        return readUrl;
    }

    public int getOpenType() {
        return openType;
    }
}
