/* Stand-in for the Serene Seasons API's ISeasonState. */
package sereneseasons.api.season;

public interface ISeasonState {
    Season getSeason();
}
