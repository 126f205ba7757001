/* Stand-in for the Serene Seasons API's Season. */
package sereneseasons.api.season;

public enum Season {
    SPRING, SUMMER, AUTUMN, WINTER
}
