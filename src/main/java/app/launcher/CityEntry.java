/*
 * Plain holder for one city's name, alias, region, temperature and condition text, used as the
 * item type of the city lists. Every field starts as an empty string, so a getter returns null
 * only after its setter was given null.
 */
package app.launcher;

public class CityEntry {
    private String name;
    private String alias;
    private String region;
    private String temperature;
    private String condition;

    public CityEntry() {
        name = "";
        alias = "";
        region = "";
        temperature = "";
        condition = "";
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }
}
