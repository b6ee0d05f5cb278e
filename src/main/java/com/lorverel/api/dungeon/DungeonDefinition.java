/*
 * Holds one dungeon's editable data and converts it to and from storage through CODEC. Decoding
 * goes through the public constructor, which copies the requirement and objective lists into
 * mutable ArrayLists. create() fills every optional part with the same defaults the codec uses for
 * absent fields. After construction, setters change the metadata, encapsulateBuilt() grows the
 * built bounds block by block, and the two lists are edited in place through their getters; the id
 * and plot references cannot be replaced.
 */
package com.lorverel.api.dungeon;

import com.lorverel.api.LorveRelAPI;
import com.lorverel.api.objective.IObjective;
import com.lorverel.api.registry.CodecUtils;
import com.lorverel.api.requirement.IEntryRequirement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * One dungeon as data: metadata, plot, built bounds, publishing status, entry requirements and objectives.
 */
public final class DungeonDefinition {

    /**
     * Field order in group() must match the constructor's parameter order, because apply() passes
     * the decoded values positionally to DungeonDefinition::new. It uses 16 fields, the most one
     * group() accepts, so another field would need nesting. Only id, name and plot are required;
     * any other missing key takes the default given here, for example no "status" decodes as DRAFT
     * and no "cooldown_seconds" as 0.
     */
    public static final Codec<DungeonDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                    Codec.STRING.fieldOf("id").forGetter(DungeonDefinition::getId),
                    Codec.STRING.fieldOf("name").forGetter(DungeonDefinition::getName),
                    Codec.STRING.optionalFieldOf("description", "").forGetter(DungeonDefinition::getDescription),
                    Codec.STRING.optionalFieldOf("author", "").forGetter(DungeonDefinition::getAuthor),
                    ItemStack.OPTIONAL_CODEC.optionalFieldOf("icon", ItemStack.EMPTY).forGetter(DungeonDefinition::getIcon),
                    ResourceLocation.CODEC.optionalFieldOf("image_id").forGetter(DungeonDefinition::getImageId),
                    DungeonDifficulty.CODEC.optionalFieldOf("difficulty", DungeonDifficulty.NORMAL).forGetter(DungeonDefinition::getDifficulty),
                    Codec.STRING.optionalFieldOf("recommended_level", "").forGetter(DungeonDefinition::getRecommendedLevel),
                    Codec.STRING.optionalFieldOf("estimated_time", "").forGetter(DungeonDefinition::getEstimatedTime),
                    Codec.INT.optionalFieldOf("cooldown_seconds", 0).forGetter(DungeonDefinition::getCooldownSeconds),
                    Codec.INT.optionalFieldOf("time_limit_seconds", 0).forGetter(DungeonDefinition::getTimeLimitSeconds),
                    PlotBounds.CODEC.fieldOf("plot").forGetter(DungeonDefinition::getPlot),
                    BoundingBox.CODEC.optionalFieldOf("built_bounds").forGetter(DungeonDefinition::getBuiltBounds),
                    DungeonStatus.CODEC.optionalFieldOf("status", DungeonStatus.DRAFT).forGetter(DungeonDefinition::getStatus),
                    CodecUtils.lenientList(LorveRelAPI.ENTRY_REQUIREMENT_CODEC, "entry requirement")
                            .optionalFieldOf("requirements", List.of()).forGetter(DungeonDefinition::getRequirements),
                    CodecUtils.lenientList(LorveRelAPI.OBJECTIVE_CODEC, "objective")
                            .optionalFieldOf("objectives", List.of()).forGetter(DungeonDefinition::getObjectives)
            ).apply(instance, DungeonDefinition::new));

    private final String id;
    private String name;
    private String description;
    private String author;
    private ItemStack icon;
    /**
     * Empty means no image, and the codec then writes no image_id key at all.
     */
    private Optional<ResourceLocation> imageId;
    private DungeonDifficulty difficulty;
    private String recommendedLevel;
    private String estimatedTime;
    /**
     * Stored as given, with 0 as the default; this class does no range check on it or on
     * timeLimitSeconds.
     */
    private int cooldownSeconds;
    private int timeLimitSeconds;
    /** The editable plot. */
    private final PlotBounds plot;
    /** Built structure bounds, grown as blocks are placed. */
    private Optional<BoundingBox> builtBounds;
    private DungeonStatus status;
    /**
     * Not final, but nothing here reassigns it after construction; callers edit the list returned
     * by getRequirements().
     */
    private List<IEntryRequirement> requirements;
    private final List<IObjective> objectives;

    public DungeonDefinition(String id, String name, String description, String author, ItemStack icon,
            Optional<ResourceLocation> imageId, DungeonDifficulty difficulty, String recommendedLevel,
            String estimatedTime, int cooldownSeconds, int timeLimitSeconds,
            PlotBounds plot, Optional<BoundingBox> builtBounds, DungeonStatus status,
            List<IEntryRequirement> requirements, List<IObjective> objectives) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.author = author;
        this.icon = icon;
        this.imageId = imageId;
        this.difficulty = difficulty;
        this.recommendedLevel = recommendedLevel;
        this.estimatedTime = estimatedTime;
        this.cooldownSeconds = cooldownSeconds;
        this.timeLimitSeconds = timeLimitSeconds;
        this.plot = plot;
        this.builtBounds = builtBounds;
        this.status = status;
        // Copying lets later edits through getRequirements() and getObjectives() work even when
        // the caller passed an immutable list, such as the List.of() defaults from the codec or
        // create().
        this.requirements = new ArrayList<>(requirements);
        this.objectives = new ArrayList<>(objectives);
    }

    /**
     * Builds a DRAFT dungeon of NORMAL difficulty with no description, icon, image, time limits,
     * cooldown, built bounds, requirements or objectives.
     */
    public static DungeonDefinition create(String id, String name, String author, PlotBounds plot) {
        return new DungeonDefinition(id, name, "", author, ItemStack.EMPTY, Optional.empty(),
                DungeonDifficulty.NORMAL, "", "", 0, 0, plot, Optional.empty(), DungeonStatus.DRAFT,
                List.of(), List.of());
    }

    public String getId() { return id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public String getAuthor() { return author; }

    public void setAuthor(String author) { this.author = author; }

    public ItemStack getIcon() { return icon; }

    public void setIcon(ItemStack icon) { this.icon = icon; }

    public Optional<ResourceLocation> getImageId() { return imageId; }

    public void setImageId(Optional<ResourceLocation> imageId) { this.imageId = imageId; }

    public DungeonDifficulty getDifficulty() { return difficulty; }

    public void setDifficulty(DungeonDifficulty difficulty) { this.difficulty = difficulty; }

    public String getRecommendedLevel() { return recommendedLevel; }

    public void setRecommendedLevel(String recommendedLevel) { this.recommendedLevel = recommendedLevel; }

    public String getEstimatedTime() { return estimatedTime; }

    public void setEstimatedTime(String estimatedTime) { this.estimatedTime = estimatedTime; }

    public int getCooldownSeconds() { return cooldownSeconds; }

    public void setCooldownSeconds(int cooldownSeconds) { this.cooldownSeconds = cooldownSeconds; }

    public int getTimeLimitSeconds() { return timeLimitSeconds; }

    public void setTimeLimitSeconds(int timeLimitSeconds) { this.timeLimitSeconds = timeLimitSeconds; }

    /** Built structure bounds, if anything has been built yet. */
    public Optional<BoundingBox> getBuiltBounds() { return builtBounds; }

    /** Grows the built bounds to include a placed/changed block. */
    public void encapsulateBuilt(BlockPos pos) {
        // With no bounds yet, the first position becomes a one-block box, and later positions
        // widen it; for example, (0,64,0) first gives a box from (0,64,0) to (0,64,0), then
        // (5,60,2) widens it to span (0,60,0) to (5,64,2).
        builtBounds = Optional.of(builtBounds
                .map(box -> box.encapsulate(pos))
                .orElseGet(() -> new BoundingBox(pos)));
    }

    /**
     * The same PlotBounds instance for the whole life of this object.
     */
    public PlotBounds getPlot() { return plot; }

    public DungeonStatus getStatus() { return status; }

    /**
     * Moves the dungeon between DRAFT and PUBLISHED, with no check on the transition.
     */
    public void setStatus(DungeonStatus status) { this.status = status; }

    /** The dungeon-wide requirements a player must meet to enter. */
    public List<IEntryRequirement> getRequirements() { return requirements; }

    /**
     * Returns the live list, not a copy, so objectives added or removed through it are what the
     * next encode writes.
     */
    public List<IObjective> getObjectives() { return objectives; }
}
