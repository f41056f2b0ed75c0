package com.meltara.speech.b;

import android.os.Bundle;

import com.meltara.speech.voicereadsdk.bean.AdReward;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The rewards worked out for the ads shown, kept so a page shows the same reward throughout, and
 * across its recreation (saved as "STATE_REWARD_MAP", brought back by restore).
 *
 * An ad's reward is icpmOne of the reward named rewardConfig; a multiple-reward ad's is multiplied by
 * its rewardMap entry for the reward's times (the first reward is times 1).
 */
public class RewardMapStore implements Serializable {
    public static RewardMapStore instance = new RewardMapStore();

    private final HashMap<String, AdReward> rewards = new HashMap<>();

    public static AdReward getReward(Map<String, Float> rewardMap, String rewardConfig, float icpmOne, int times, boolean multiple) {
        // For example, config "coin", icpmOne 2.5, times 2 and multiple true give
        // "coin/2.5/2/true". The same arguments always return the same AdReward.
        String key = rewardConfig + "/" + icpmOne + "/" + times + "/" + multiple;
        AdReward reward = instance.rewards.get(key);
        if (reward == null) {
            // A missing map, a missing entry or a single-reward ad gives factor 1. For example,
            // icpmOne 2.5 with entry "2" of 1.5 gives 3.75.
            Float factor = multiple && rewardMap != null ? rewardMap.get(String.valueOf(times)) : null;
            reward = new AdReward(icpmOne * (factor == null ? 1f : factor), rewardConfig);
            instance.rewards.put(key, reward);
        }
        return reward;
    }

    public static void restore(Bundle state) {
        Serializable saved = state.getSerializable("STATE_REWARD_MAP");
        // Anything else under the key leaves the current instance in place.
        if (saved instanceof RewardMapStore) instance = (RewardMapStore) saved;
    }
}
