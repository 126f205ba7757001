/* Stand-in for the Serene Seasons API's SeasonHelper: the seasons follow each other every
   SEASON_TICKS of game time, starting with spring. */
package sereneseasons.api.season;

import net.minecraft.world.level.Level;

public final class SeasonHelper {
    /** Three in-game days a season. */
    public static final long SEASON_TICKS = 3 * 24000L;

    public static ISeasonState getSeasonState(Level level) {
        Season season = Season.values()[(int) (level.getGameTime() / SEASON_TICKS % 4)];
        return () -> season;
    }

    private SeasonHelper() {}
}
