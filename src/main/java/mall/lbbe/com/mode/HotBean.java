/*
 * Describes one topic with an int id, a title, content text, a logo URL and two int counters for
 * reads and discussions. It implements Serializable, and since every field is an int or a String,
 * it needs nothing more to be written with Java serialization. Every field is set by the
 * constructor and can be replaced through its setter, with no range or null checks.
 */
package mall.lbbe.com.mode;

import java.io.Serializable;

//热门
public class HotBean implements Serializable {

    private int topicId;
    private String title;
    private String content;
    private String logoUrl;
    /**
     * readNum and discussNum have no lower bound, and nothing here increments them; a caller has
     * to get, add and set, and those are separate steps.
     */
    private int readNum;
    private int discussNum;

    /**
     * readNum and discussNum are the last two arguments and are both ints, so passing them in
     * reverse order compiles.
     */
    public HotBean(int topicId, String title, String content, String logoUrl, int readNum, int discussNum) {
        this.topicId = topicId;
        this.title = title;
        this.content = content;
        this.logoUrl = logoUrl;
        this.readNum = readNum;
        this.discussNum = discussNum;
    }

    public String getContent() {
        return content;
    }

    public int getDiscussNum() {
        return discussNum;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public int getReadNum() {
        return readNum;
    }

    public String getTitle() {
        return title;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDiscussNum(int discussNum) {
        this.discussNum = discussNum;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }
}
