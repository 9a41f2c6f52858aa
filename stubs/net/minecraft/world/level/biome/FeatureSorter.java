// Stand-in for Minecraft's net.minecraft.world.level.biome.FeatureSorter: only what the mod calls, written from its callers.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class FeatureSorter {
    /** One decoration step: its placed features in order. */
    public record StepFeatureData(List<PlacedFeature> f_220624_) { }

    /**
     * buildFeaturesPerStep: for each step, the distinct placed features of all biomes, in biome order then
     * list order (plain first-seen order; no cross-biome topological sort).
     */
    public static <T> List<StepFeatureData> m_220603_(List<T> biomes, Function<T, List<List<PlacedFeature>>> features, boolean retry) {
        List<Set<PlacedFeature>> steps = new ArrayList<>();
        for (T b : biomes) {
            List<List<PlacedFeature>> perStep = features.apply(b);
            for (int i = 0; i < perStep.size(); i++) {
                while (steps.size() <= i) steps.add(new LinkedHashSet<>());
                steps.get(i).addAll(perStep.get(i));
            }
        }
        List<StepFeatureData> out = new ArrayList<>();
        for (Set<PlacedFeature> s : steps) out.add(new StepFeatureData(List.copyOf(s)));
        return out;
    }
}
