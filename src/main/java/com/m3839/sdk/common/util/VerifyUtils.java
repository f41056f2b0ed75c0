/*
 * Builds a verification signature by joining five parameters as
 * appLink!gameId!channelId!timestamp@callBackUrl, hashing that text with Codec.hash and keeping
 * characters 2 through 25.
 */
package com.m3839.sdk.common.util;

import com.m3839.sdk.common.Codec;

public class VerifyUtils {
    /**
     * 校验参数加密算法
     */
    public static String getVerifySign(String appLink,
                                       String gameId,
                                       String channelId,
                                       String timestamp,
                                       String callBackUrl) {
        StringBuilder builder = new StringBuilder();
        builder.append(appLink)
                .append("!")
                .append(gameId)
                .append("!")
                .append(channelId)
                .append("!")
                .append(timestamp)
                .append("@")
                .append(callBackUrl);
        // substring(2, 26) keeps 24 characters and throws if the hash text is shorter than 26
        // characters; a null argument is appended as the text "null".
        return Codec.hash(builder.toString())
                .substring(2, 26);
    }
}
