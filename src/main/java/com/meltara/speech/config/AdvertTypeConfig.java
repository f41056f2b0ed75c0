package com.meltara.speech.config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The set is unmodifiable, so no caller can change which types are tracked.
 */
public class AdvertTypeConfig {
    /** Advert types whose pages' stays are tracked (StatsTracker): 1 app download, 2 web page, 3 live. */
    public static final Set<Integer> SUPPORTED_ADVERT_TYPES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(1, 2, 3)));
}
