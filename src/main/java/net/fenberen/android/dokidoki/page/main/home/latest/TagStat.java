/*
 * Tag statistic bound from the JSON fields name, count and color through Jackson annotations; its
 * natural order puts higher counts first.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TagStat implements Comparable<TagStat> {
    @JsonProperty("name")
    public String name;
    @JsonProperty("count")
    public int count;
    @JsonProperty("color")
    public String color;

    /**
     * Valid only when name and color pass the StringUtils.isEmpty check and count is positive.
     */
    public boolean isValid() {
        return !org.apache.commons.lang.StringUtils.isEmpty(name) && count > 0 && !org.apache.commons.lang.StringUtils.isEmpty(color);
    }

    /**
     * Reversed numeric order: count 5 against 3 returns -1, so sorting yields descending counts;
     * equal counts return 0 and keep a stable sort's order.
     */
    @Override
    public int compareTo(TagStat another) {
        if (this.count > another.count) {
            return -1;
        } else if (this.count < another.count) {
            return 1;
        }
        return 0;
    }
}
