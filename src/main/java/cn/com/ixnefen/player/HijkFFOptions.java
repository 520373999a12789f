package cn.com.ixnefen.player;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The options handed to a player before it opens a stream: named player options (numbers or
 * strings) and the set of enabled features.
 */
public class HijkFFOptions {

    /**
     * Insertion order: getPlayerOptions and toString list names in the order first set. Setting a
     * name again replaces its value but keeps its position.
     */
    private final Map<String, Object> playerOptions = new LinkedHashMap<>();
    /**
     * Sorted by id and free of duplicates, so enabling a feature twice has no further effect.
     */
    private final Set<Integer> features = new TreeSet<>();

    /** A fresh set of options with the player's defaults. */
    public static HijkFFOptions defaultOption() {
        HijkFFOptions options = new HijkFFOptions();
        options.setPlayerOption("start-on-prepared", 1L);
        return options;
    }

    public HijkFFOptions setPlayerOption(String name, long value) {
        playerOptions.put(name, value);
        return this;
    }

    public HijkFFOptions setPlayerOption(String name, String value) {
        // The same name can hold either a number or a string. The last call wins.
        playerOptions.put(name, value);
        return this;
    }

    public HijkFFOptions enableFeature(int featureId) {
        features.add(featureId);
        return this;
    }

    public HijkFFOptions disableFeature(int featureId) {
        features.remove(featureId);
        return this;
    }

    public boolean isFeatureEnabled(int featureId) {
        return features.contains(featureId);
    }

    public Map<String, Object> getPlayerOptions() {
        // A read-only view, not a copy: later setPlayerOption calls show through it.
        return Collections.unmodifiableMap(playerOptions);
    }

    @Override
    public String toString() {
        return "HijkFFOptions{playerOptions=" + playerOptions + ", features=" + features + "}";
    }
}
