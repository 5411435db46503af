package unnamed;

/**
 * Goal and item counts of one level; the count arrays follow the order of the load loops in
 * GoldMapScreen.loadLevel.
 */
final class LevelConfig {
    int level;
    int goal;
    /**
     * The arrays are held by reference, so later changes to them show here.
     */
    int[] goldCounts;
    int[] stoneCounts;
    int[] knifeCounts;

    LevelConfig(int level, int goal, int[] goldCounts, int[] stoneCounts, int[] knifeCounts) {
        this.level = level;
        this.goal = goal;
        this.goldCounts = goldCounts;
        this.stoneCounts = stoneCounts;
        this.knifeCounts = knifeCounts;
    }
}
