/*
 * Reply listing videos as rows, each with a name, a link and an image address text, in an inner,
 * non-static class.
 */
package mall.lbbe.com.mode;

import java.util.List;

public class VideoBean {
    private List<Video> rows;

    public List<Video> getRows() {
        return rows;
    }

    public class Video {
        private String name;
        private String linkUrl;
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getName() {
            return name;
        }
    }
}
